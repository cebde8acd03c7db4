package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.barcode.AndroidBarcodeJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.wallet.AndroidWalletJobsModule;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The test locator (in the SDK purchase mode) with the wallet's Android modules added as
 * AndroidServiceLocator adds them, the two facades on it, and a logged-in account that buys tickets
 * through the purchase jobs.
 */
public final class WalletTestSetup implements AutoCloseable {

    public final SdkCoreLocator sdk;
    public final WalletUseCases wallet;
    public final TicketUseCases tickets;

    public WalletTestSetup() throws Exception {
        sdk = PurchaseFinaliseTest.sdkWithPurchaseMode();
        sdk.locator.addModule(new AndroidBarcodeJobsModule());
        sdk.locator.addModule(new AndroidWalletJobsModule());
        wallet = new WalletUseCases(sdk.locator);
        tickets = new TicketUseCases(sdk.locator);
    }

    public WalletTestSetup login() {
        LoginSerialQueue.INSTANCE.queueUseCase(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                .create("ann@example.org", "secret-123"));
        return this;
    }

    /**
     * Buys one ticket of the catalogue product (1 Single 250, 3 Return 450, 5 Day pass 600) with a
     * card, a few milliseconds after the last purchase so that their order is known.
     *
     * @return the id of the ticket the payment issued
     */
    public String buy(final int productId, final String selectionKey) throws Exception {
        Thread.sleep(5);
        final OrderSummary created = sdk.locator.get(CreateOrderJob.class)
                .createFlatFareOrder(List.of(selectionKey), null, null, null).getSuccess();
        final OrderSummary order = sdk.locator.get(AddProductToOrderUseCase.class)
                .execute(productId, created.getOrderId(), 1).getSuccess();
        final String finalisedOrderId = sdk.locator.get(FinaliseOrderJob.class)
                .getFinalisedOrder(order, Collections.emptySet()).getSuccess().getFinalisedOrderId();
        sdk.locator.get(CompletePurchaseUseCase.class).completePurchase(finalisedOrderId,
                PurchasePaymentTest.card("4111111111111111", "12/39", "ann@example.org"), new PurchaseOptions(List.of("2.2.0")));
        final List<JSONObject> issued = sdk.backend.purchase.tickets.values().iterator().next();
        return issued.get(issued.size() - 1).getString("ticketId");
    }

    @Override
    public void close() {
        sdk.close();
    }
}
