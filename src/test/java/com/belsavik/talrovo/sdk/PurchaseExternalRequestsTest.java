package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ExternalOrderRequest;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetExternalPaymentRequestUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompleteExternalOrderRequestUseCase;
import com.belsavik.talrovo.sdk.models.purchase.ExternalPaymentRequest;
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
        try (SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(Collections.emptySet()),
                new PurchaseModes(Set.of(PurchaseModes.EXTERNAL_MPG)))) {
            final String orderId = PurchasePaymentTest.finalised(sdk);
            final GetExternalPaymentRequestUseCase.Factory factory = sdk.locator.get(GetExternalPaymentRequestUseCase.Factory.class);
            assertEquals(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS.intValue(),
                    factory.create(orderId, null).execute().getFailure().getCode());

            final ExternalPaymentRequest request = factory.create(orderId, "a@b.c").execute().getSuccess();
            assertTrue(request.getUrl().startsWith("https://" + sdk.backend.hostname() + "/edge/v1/brand/forc/brands/brand/users/guest-"));
            assertTrue(request.getHeaders().get("Authorization").startsWith("Bearer "));
            assertEquals(460, new JSONObject(request.getBody()).getJSONObject("amountDue").getInt("amount"));
        }
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            assertEquals(PurchaseError.CODE_EXTERNAL_MPG_PURCHASE_MODE_NOT_FOUND.intValue(), sdk.locator
                    .get(GetExternalPaymentRequestUseCase.Factory.class).create("any", "a@b.c").execute().getFailure().getCode());
        }
    }

    @Test
    public void aCompletedExternalOrderIssuesItsTicketsOnce() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(Collections.emptySet()),
                new PurchaseModes(Set.of(PurchaseModes.EXTERNAL_PROVISIONING)))) {
            final OrderSummary summary = PurchaseFinaliseTest.order(sdk, List.of("FLAT_FARE"), 4, 3);
            final ExternalOrderRequest request = sdk.locator.get(GetExternalOrderRequestUseCase.Factory.class)
                    .create(summary, "a@b.c").execute().getSuccess();
            assertEquals(600, request.getTotalPrice().getAmount());
            final CompleteExternalOrderRequestUseCase.Factory complete = sdk.locator.get(CompleteExternalOrderRequestUseCase.Factory.class);

            assertEquals(null, complete.create(request).execute().getFailure());
            assertEquals(3, sdk.backend.purchase.tickets.values().iterator().next().size());
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED.intValue(), complete.create(request).execute().getFailure().getCode());
            final OrderSummary unknown = new OrderSummary("nope", List.of(), List.of(), summary.getTotalPrice(), null, null);
            assertEquals(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID.intValue(), sdk.locator
                    .get(GetExternalOrderRequestUseCase.Factory.class).create(unknown, null).execute().getFailure().getCode());
        }
    }
}
