/*
 * Tests finalising orders through the purchase facade on a Robolectric runner. Orders are made
 * with the order helper, which creates a flat-fare-style order for a category and adds a quantity
 * of its first product. They are then finalised on a locator that has the SDK purchase mode. The
 * tests check the fee and the amount due, the payment options built for that amount, lookup of
 * finalised orders by id, and the checks that refuse an order before it is finalised. The static
 * helpers here are also used by the other purchase test classes.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.models.purchase.PaymentOptions;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Finalising orders through the facade: fee, payment options for the amount due, finalised orders by id. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseFinaliseTest {

    /**
     * No API entitlements and only the SDK purchase mode; the callers own the returned locator and
     * close it.
     */
    static SdkCoreLocator sdkWithPurchaseMode() throws Exception {
        return new SdkCoreLocator(new ApiEntitlements(Collections.emptySet()), new PurchaseModes(Set.of(PurchaseModes.SDK)));
    }

    /** An order of the given category with a quantity of its first product. */
    static OrderSummary order(final PurchaseUseCases purchase, final String category, final int quantity) {
        // The three nulls leave the other order options unset. Both steps read getResponse, so a
        // failed step gives a null summary rather than an error.
        final OrderSummary created = purchase.createFlatFareOrder(List.of(category), null, null, null).getResponse();
        return purchase.addProductToOrder(created, created.getAvailableProducts().get(0), quantity).getResponse();
    }

    /**
     * Only for results that failed: on a success getError gives no error to read a code from.
     */
    private static int code(final UseCaseResult<?> result) {
        return result.getError().getCode();
    }

    @Test
    public void theFeeIsAddedAndTheOptionsAreForTheAmountDue() throws Exception {
        try (SdkCoreLocator sdk = sdkWithPurchaseMode()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            final FinalisedOrder finalised = purchase.finaliseOrder(order(purchase, "FLAT_FARE", 2)).getResponse();

            // Two flat fares at 200 each make 400; the 60 fee is added on top, so 460 is due.
            assertEquals(400, finalised.getTotalPrice().getAmount());
            assertEquals(60, finalised.getTransactionFee().getAmount());
            assertEquals(460, finalised.getPaymentDue().getAmount());
            final PaymentOptions options = finalised.getAvailablePaymentOptions();
            // Split payments of under 100 are refused; PurchasePaymentTest relies on this with a
            // 60 split.
            assertEquals(100L, options.getSplitPaymentOptions().getMinSplitAmount());
            assertEquals(List.of("cardholderName", "postalCode"), options.getNewCardPaymentOption().getRequiredFields());
            final JSONObject transactionInfo = new JSONObject(options.getGooglePayPaymentOption().getPaymentDataRequest())
                    .getJSONObject("transactionInfo");
            // The Google Pay request gives the 460 due as a decimal string; the country matches
            // the one passed to AndroidPurchaseJobsModule in PurchaseOrdersTest.purchase.
            assertEquals("4.60", transactionInfo.getString("totalPrice"));
            assertEquals("GB", transactionInfo.getString("countryCode"));

            // The finalised order is kept, so the lookup by its id returns an equal order.
            assertEquals(finalised, purchase.getFinalisedOrderById(finalised.getFinalisedOrderId()).getResponse());
            assertEquals(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND.intValue(), code(purchase.getFinalisedOrderById("nope")));
        }
    }

    @Test
    public void checksBeforeFinalising() throws Exception {
        try (SdkCoreLocator sdk = sdkWithPurchaseMode()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            // Any promo code in the set is refused, even on an order that is otherwise valid.
            assertEquals(PurchaseError.CODE_PROMOS_NOT_SUPPORTED_YET.intValue(),
                    code(purchase.finaliseOrder(order(purchase, "FLAT_FARE", 1), Set.of("loyalty-1"))));
            // A quantity of zero leaves the order with nothing selected.
            assertEquals(PurchaseError.CODE_NO_PRODUCTS_SELECTED.intValue(), code(purchase.finaliseOrder(order(purchase, "FLAT_FARE", 0))));
            // Day products need a user account, and no user is logged in on this locator.
            assertEquals(PurchaseError.CODE_PRODUCTS_REQUIRE_USER_ACCOUNT.intValue(), code(purchase.finaliseOrder(order(purchase, "DAY", 1))));
            // Building the day order only supplies a total; the id "nope" is what makes the
            // finalise fail.
            final OrderSummary unknown = new OrderSummary("nope", List.of(), List.of(),
                    order(purchase, "DAY", 1).getTotalPrice(), null, null);
            assertEquals(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID.intValue(), code(purchase.finaliseOrder(unknown)));
        }
    }

    @Test
    public void withoutAPurchaseModeOrABackendFinalisingFails() throws Exception {
        // The default locator grants no purchase mode, so finalising is not offered at all.
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            assertEquals(PurchaseError.CODE_FINALISE_ORDER_NOT_AVAILABLE.intValue(),
                    code(purchase.finaliseOrder(order(purchase, "FLAT_FARE", 1))));
        }
        try (SdkCoreLocator sdk = sdkWithPurchaseMode()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            final OrderSummary summary = order(purchase, "FLAT_FARE", 1);
            // The order is built first, so only the finalise call meets the closed backend.
            sdk.backend.close();
            final UseCaseResult<FinalisedOrder> result = purchase.finaliseOrder(summary);
            assertEquals(PurchaseError.DOMAIN_PURCHASE, result.getError().getDomain());
            // The backend failure comes back in the purchase domain with code 200, the same pair
            // as the failed lookup in PurchaseOrdersTest.
            assertEquals(200, code(result));
        }
    }
}
