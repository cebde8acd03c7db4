/*
 * Tests how the purchase facade builds requests for payments and orders that are completed outside
 * the SDK, using a Robolectric runner. Each block builds an SdkCoreLocator granted a single
 * purchase mode and wraps it with PurchaseOrdersTest.purchase. It then reuses helpers from
 * PurchasePaymentTest and PurchaseFinaliseTest to get a finalised order or an order summary. It
 * checks the request contents and the refusals: a guest with no email, the wrong purchase mode, a
 * second completion and an unknown order id.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Requests for payments and orders taken outside the SDK (external MPG page, external provisioning). */
@RunWith(RobolectricTestRunner.class)
public class PurchaseExternalRequestsTest {

    @Test
    public void anExternalPaymentRequestCarriesTheOrderAndTheToken() throws Exception {
        // No API entitlements and only the external MPG mode; try-with-resources closes the
        // locator before the next block builds its own.
        try (SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(Collections.emptySet()),
                new PurchaseModes(Set.of(PurchaseModes.EXTERNAL_MPG)))) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            final FinalisedOrder order = PurchasePaymentTest.finalised(purchase);
            // The overload without an email address is refused for a guest before any request is
            // built.
            assertEquals(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS.intValue(),
                    purchase.getExternalPaymentRequest(order).getError().getCode());

            final ExternalPaymentRequest request = purchase.getExternalPaymentRequest(order, "a@b.c").getResponse();
            // Only the host and the path prefix up to "guest-" are fixed; the rest of the path is
            // not checked.
            assertTrue(request.getUrl().startsWith("https://" + sdk.backend.hostname() + "/edge/v1/brand/forc/brands/brand/users/guest-"));
            assertTrue(request.getHeaders().get("Authorization").startsWith("Bearer "));
            // 460 is the amount due from PurchasePaymentTest.finalised: two flat fares at 200 make
            // 400, plus a 60 transaction fee.
            assertEquals(460, new JSONObject(request.getBody()).getJSONObject("amountDue").getInt("amount"));
        }
        // This locator has only the SDK mode, so the same call with an email is refused for lack
        // of the external MPG mode.
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            assertEquals(PurchaseError.CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND.intValue(),
                    purchase.getExternalPaymentRequest(PurchasePaymentTest.finalised(purchase), "a@b.c").getError().getCode());
        }
    }

    @Test
    public void aCompletedExternalOrderIssuesItsTicketsOnce() throws Exception {
        // Only external provisioning is granted here.
        try (SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(Collections.emptySet()),
                new PurchaseModes(Set.of(PurchaseModes.EXTERNAL_PROVISIONING)))) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            final OrderSummary summary = PurchaseFinaliseTest.order(purchase, "FLAT_FARE", 3);
            final ExternalOrderRequest request = purchase.getExternalOrderRequest(summary, "a@b.c").getResponse();
            // Three flat fares at 200 each give 600.
            assertEquals(600, request.getTotalPrice().getAmount());

            assertNull(purchase.completeExternalOrderRequest(request).getError());
            // The fake backend holds one ticket list for this single order, so the first entry is
            // that order's list: three tickets for a quantity of three.
            assertEquals(3, sdk.backend.purchase.tickets.values().iterator().next().size());
            // Completing the same request again is refused once it has succeeded.
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED.intValue(),
                    purchase.completeExternalOrderRequest(request).getError().getCode());
            // An id that is not in the orders cache; only the id matters for this lookup.
            final OrderSummary unknown = new OrderSummary("nope", List.of(), List.of(), summary.getTotalPrice(), null, null);
            assertEquals(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID.intValue(),
                    purchase.getExternalOrderRequest(unknown).getError().getCode());
        }
    }
}
