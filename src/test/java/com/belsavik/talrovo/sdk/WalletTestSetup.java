package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.barcode.AndroidBarcodeJobsModule;
import com.belsavik.talrovo.sdk.jobs.wallet.AndroidWalletJobsModule;

import org.json.JSONObject;

/**
 * The test locator with the wallet's Android modules added as AndroidServiceLocator adds them, the
 * two facades on it, and a logged-in account whose tickets the backend stand-in issues.
 */
public final class WalletTestSetup implements AutoCloseable {

    public final SdkCoreLocator sdk;
    public final WalletUseCases wallet;
    public final TicketUseCases tickets;
    public String accountId;
    private int orders;

    public WalletTestSetup() throws Exception {
        sdk = new SdkCoreLocator();
        sdk.locator.addModule(new AndroidBarcodeJobsModule());
        sdk.locator.addModule(new AndroidWalletJobsModule());
        wallet = new WalletUseCases(sdk.locator);
        tickets = new TicketUseCases(sdk.locator);
    }

    public WalletTestSetup login() {
        accountId = LoginSerialQueue.INSTANCE.queueUseCase(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                .create("ann@example.org", "secret-123")).getSuccess().getAccountId();
        return this;
    }

    /** A ticket of the product, paid for the amount, issued to the account by the stand-in. */
    public String buy(final String productName, final int amount) throws Exception {
        orders++;
        // One purchase a few milliseconds after the other, so that their order is known.
        Thread.sleep(5);
        return sdk.backend.tickets.issue(accountId, new JSONObject().put("name", productName).put("fareType", "ADULT")
                        .put("externalProductReference", "P-" + productName)
                        .put("price", new JSONObject().put("currencyCode", "GBP").put("amount", amount)),
                "order-" + orders, "************4242", "VISA");
    }

    @Override
    public void close() {
        sdk.close();
    }
}
