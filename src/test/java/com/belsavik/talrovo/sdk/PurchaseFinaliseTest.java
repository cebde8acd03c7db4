package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetFinalisedOrderByIdUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PaymentOptions;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finalising orders: fee, payment options for the amount due, the finalised orders cache. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFinaliseTest {

    static SdkCoreLocator sdkWithPurchaseMode() throws Exception {
        return new SdkCoreLocator(new ApiEntitlements(Collections.emptySet()), new PurchaseModes(Set.of(PurchaseModes.SDK)));
    }

    static OrderSummary order(final SdkCoreLocator sdk, final List<String> categories, final int productId, final int quantity) {
        final OrderSummary created = sdk.locator.get(CreateOrderJob.class).createFlatFareOrder(categories, null, null, null).getSuccess();
        return sdk.locator.get(AddProductToOrderUseCase.class).execute(productId, created.getOrderId(), quantity).getSuccess();
    }

    private static int code(final JobResult<?> result) {
        return result.getFailure().getCode();
    }

    @Test
    public void theFeeIsAddedAndTheOptionsAreForTheAmountDue() throws Exception {
        try (SdkCoreLocator sdk = sdkWithPurchaseMode()) {
            final ServiceLocator locator = new ServiceLocator(sdk.locator);
            locator.addModule(new AndroidPurchaseJobsModule("GB", "Brand"));
            final OrderSummary summary = order(sdk, List.of("FLAT_FARE"), 4, 2);
            final FinalisedOrder finalised = locator.get(FinaliseOrderUseCase.class)
                    .getFinalisedOrder(summary, Collections.emptySet()).getSuccess();

            assertEquals(400, finalised.getTotalPrice().getAmount());
            assertEquals(60, finalised.getTransactionFee().getAmount());
            assertEquals(460, finalised.getPaymentDue().getAmount());
            final PaymentOptions options = finalised.getAvailablePaymentOptions();
            assertEquals(100L, options.getSplitPaymentOptions().getMinSplitAmount());
            assertEquals(List.of("cardholderName", "postalCode"), options.getNewCardPaymentOption().getRequiredFields());
            final JSONObject transactionInfo = new JSONObject(options.getGooglePayPaymentOption().getPaymentDataRequest())
                    .getJSONObject("transactionInfo");
            assertEquals("4.60", transactionInfo.getString("totalPrice"));
            assertEquals("GB", transactionInfo.getString("countryCode"));

            final GetFinalisedOrderByIdUseCase byId = locator.get(GetFinalisedOrderByIdUseCase.class);
            assertEquals(finalised, byId.getFinalisedOrderById(finalised.getFinalisedOrderId()).getSuccess());
            assertEquals(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND.intValue(), code(byId.getFinalisedOrderById("nope")));
        }
    }

    @Test
    public void checksBeforeFinalising() throws Exception {
        try (SdkCoreLocator sdk = sdkWithPurchaseMode()) {
            final FinaliseOrderJob finaliseOrderJob = sdk.locator.get(FinaliseOrderJob.class);
            assertEquals(PurchaseError.CODE_PROMOS_NOT_SUPPORTED_YET.intValue(),
                    code(finaliseOrderJob.getFinalisedOrder(order(sdk, List.of("FLAT_FARE"), 4, 1), Set.of("loyalty-1"))));
            assertEquals(PurchaseError.CODE_NO_PRODUCTS_SELECTED.intValue(),
                    code(finaliseOrderJob.getFinalisedOrder(order(sdk, List.of("FLAT_FARE"), 4, 0), Collections.emptySet())));
            assertEquals(PurchaseError.CODE_PRODUCTS_REQUIRE_USER_ACCOUNT.intValue(),
                    code(finaliseOrderJob.getFinalisedOrder(order(sdk, List.of("DAY"), 5, 1), Collections.emptySet())));
            final OrderSummary unknown = new OrderSummary("nope", List.of(), List.of(),
                    order(sdk, List.of("DAY"), 5, 1).getTotalPrice(), null, null);
            assertEquals(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID.intValue(),
                    code(finaliseOrderJob.getFinalisedOrder(unknown, Collections.emptySet())));
        }
    }

    @Test
    public void withoutAPurchaseModeOrABackendFinalisingFails() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            assertEquals(PurchaseError.CODE_FINALISE_ORDER_NOT_AVAILABLE.intValue(), code(sdk.locator.get(FinaliseOrderJob.class)
                    .getFinalisedOrder(order(sdk, List.of("FLAT_FARE"), 4, 1), Collections.emptySet())));
        }
        try (SdkCoreLocator sdk = sdkWithPurchaseMode()) {
            final OrderSummary summary = order(sdk, List.of("FLAT_FARE"), 4, 1);
            sdk.backend.close();
            final JobResult<FinalisedOrderInternal> result = sdk.locator.get(FinaliseOrderJob.class)
                    .getFinalisedOrder(summary, Collections.emptySet());
            assertEquals(PurchaseError.DOMAIN_PURCHASE, result.getFailure().getDomain());
            assertEquals(200, code(result));
        }
    }
}
