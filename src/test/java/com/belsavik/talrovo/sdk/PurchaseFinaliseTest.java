package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.create.CreateOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdJob;
import com.belsavik.talrovo.sdk.jobs.purchase.update.AddProductToOrderUseCase;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;

import java.util.Collections;
import java.util.List;
import java.util.Set;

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
            final OrderSummary summary = order(sdk, List.of("FLAT_FARE"), 4, 2);
            final FinalisedOrderInternal finalised = sdk.locator.get(FinaliseOrderJob.class)
                    .getFinalisedOrder(summary, Collections.emptySet()).getSuccess();

            assertEquals(400, finalised.getTotalPrice().getAmount());
            assertEquals(60, finalised.getTransactionFee().getAmount());
            assertEquals(460, finalised.getPaymentDue().getAmount());
            assertEquals(100L, finalised.getPaymentOptions().getSplitPaymentOptions().getMinSplitAmount());
            assertEquals(List.of("cardholderName", "postalCode"),
                    finalised.getPaymentOptions().getNewCardPaymentOption().getRequiredFields());
            assertNotNull(finalised.getPaymentOptions().getGooglePayPaymentOptionInternal());
            assertEquals(finalised, sdk.locator.get(GetFinalisedOrderByIdJob.class)
                    .getFinalisedOrderById(finalised.getFinalisedOrderId()).getSuccess());
            assertEquals(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND.intValue(),
                    code(sdk.locator.get(GetFinalisedOrderByIdJob.class).getFinalisedOrderById("nope")));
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
