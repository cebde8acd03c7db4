package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.FinaliseOrderJob;
import com.belsavik.talrovo.sdk.jobs.purchase.get.GeneratePayzonePayloadUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.Complete3DSPurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePaymentWithStoredValueUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.CompletePurchaseUseCase;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.MarkPurchaseAsSuccessfulUseCase;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying finalised orders: card, split, 3DS and stored value payments against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePaymentTest {

    private static final PurchaseOptions OPTIONS = new PurchaseOptions(List.of("2.2.0"));

    static NewCardPaymentData card(final String pan, final String expiry, final String email) {
        return new NewCardPaymentData.Builder().setCardholderName("Ann Lee").setFullPAN(pan).setCardExpiryDate(expiry)
                .setSecurityCode("123").setPostalCode("AB1 2CD").setEmailAddress(email).build();
    }

    /** A flat fare order of two (460 due with fees), finalised. */
    static String finalised(final SdkCoreLocator sdk) {
        final JobResult<FinalisedOrderInternal> result = sdk.locator.get(FinaliseOrderJob.class).getFinalisedOrder(
                PurchaseFinaliseTest.order(sdk, List.of("FLAT_FARE"), 4, 2), Collections.emptySet());
        return result.getSuccess().getFinalisedOrderId();
    }

    private static int code(final JobResult<?> result) {
        return result.getFailure().getCode();
    }

    @Test
    public void aCardPaymentIssuesTheTicketsOnce() throws Exception {
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            final CompletePurchaseUseCase completePurchase = sdk.locator.get(CompletePurchaseUseCase.class);
            final String orderId = finalised(sdk);
            assertEquals(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS.intValue(),
                    code(completePurchase.completePurchase(orderId, card("4111111111111111", "12/39", null), OPTIONS)));
            assertEquals(PurchaseError.CODE_EXPIRED_CARD.intValue(),
                    code(completePurchase.completePurchase(orderId, card("4111111111111111", "01/20", "a@b.c"), OPTIONS)));

            assertEquals(null, completePurchase.completePurchase(orderId, card("4111111111111111", "12/39", "a@b.c"), OPTIONS).getFailure());
            final List<?> tickets = sdk.backend.purchase.tickets.values().iterator().next();
            assertEquals(2, tickets.size());
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED.intValue(),
                    code(completePurchase.completePurchase(orderId, card("4111111111111111", "12/39", "a@b.c"), OPTIONS)));
            assertEquals(PurchaseError.CODE_NO_FINALISED_ORDER_FOUND.intValue(),
                    code(completePurchase.completePurchase("nope", card("4111111111111111", "12/39", "a@b.c"), OPTIONS)));
            assertEquals(PurchaseError.CODE_PAYMENT_DECLINED.intValue(), code(completePurchase.completePurchase(finalised(sdk),
                    new SavedCardPaymentData.Builder().setToken("TOK-x").setEmailAddress("a@b.c").build(), OPTIONS)));
        }
    }

    @Test
    public void splitAmountsMustMakeUpTheAmountDue() throws Exception {
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            final CompletePurchaseUseCase completePurchase = sdk.locator.get(CompletePurchaseUseCase.class);
            final String orderId = finalised(sdk);
            final NewCardPaymentData first = card("4111111111111111", "12/39", "a@b.c");
            final NewCardPaymentData second = card("5555555555554444", "11/38", "a@b.c");
            assertEquals(PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE.intValue(),
                    code(completePurchase.completePurchase(orderId, first, 200, second, 200, OPTIONS)));
            assertEquals(PurchaseError.CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT.intValue(),
                    code(completePurchase.completePurchase(orderId, first, 60, second, 400, OPTIONS)));
            assertEquals(null, completePurchase.completePurchase(orderId, first, 200, second, 260, OPTIONS).getFailure());
        }
    }

    @Test
    public void a3DSPurchaseHandsBackTheChallengeUntilMarked() throws Exception {
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            final String orderId = finalised(sdk);
            final Complete3DSPurchaseUseCase complete3DS = sdk.locator.get(Complete3DSPurchaseUseCase.class);
            final PaymentResponse response = complete3DS.complete3DSPurchase(orderId,
                    card("4111111111111111", "12/39", "a@b.c"), OPTIONS).getSuccess();
            assertEquals("CHALLENGE", response.getOutcome());
            assertEquals("https://acs.invalid/" + response.getPurchaseId(), response.getAcsUrl());
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_IN_PROGRESS.intValue(), code(complete3DS.complete3DSPurchase(orderId,
                    card("4111111111111111", "12/39", "a@b.c"), OPTIONS)));

            sdk.locator.get(MarkPurchaseAsSuccessfulUseCase.class).markPurchaseAsSuccessful(response.getPurchaseReference(), true);
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED.intValue(), code(complete3DS.complete3DSPurchase(orderId,
                    card("4111111111111111", "12/39", "a@b.c"), OPTIONS)));
        }
    }

    @Test
    public void storedValuePaysForALoggedInUserWithTheEntitlement() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(Set.of(ApiEntitlements.STORED_VALUE_ACCOUNT)),
                new PurchaseModes(Set.of(PurchaseModes.SDK)))) {
            final CompletePaymentWithStoredValueUseCase payWithStoredValue = sdk.locator.get(CompletePaymentWithStoredValueUseCase.class);
            assertEquals(PurchaseError.CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY.intValue(),
                    code(payWithStoredValue.completePaymentWithStoredValue(finalised(sdk), OPTIONS)));

            final String accountId = LoginSerialQueue.INSTANCE.queueUseCase(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                    .create("ann@example.org", "secret-123")).getSuccess().getAccountId();
            sdk.backend.purchase.storedValue.put(accountId, 500);
            assertEquals(40L, payWithStoredValue.completePaymentWithStoredValue(finalised(sdk), OPTIONS)
                    .getSuccess().getNewBalance().getAmount());
            assertEquals(PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE.intValue(),
                    code(payWithStoredValue.completePaymentWithStoredValue(finalised(sdk), OPTIONS)));
        }
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            assertEquals(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED.intValue(), code(sdk.locator
                    .get(CompletePaymentWithStoredValueUseCase.class).completePaymentWithStoredValue("any", OPTIONS)));
        }
    }

    @Test
    public void aPayzonePayloadNeedsTheIinAndALoggedInUser() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            assertEquals(PurchaseError.CODE_IIN_NOT_FOUND.intValue(),
                    code(sdk.locator.get(GeneratePayzonePayloadUseCase.class).generatePayzonePayload()));
        }
        try (SdkCoreLocator sdk = new SdkCoreLocator("633597")) {
            final GeneratePayzonePayloadUseCase payzone = sdk.locator.get(GeneratePayzonePayloadUseCase.class);
            assertEquals(PurchaseError.CODE_PAYZONE_USER_NOT_LOGGED_IN.intValue(), code(payzone.generatePayzonePayload()));
            LoginSerialQueue.INSTANCE.queueUseCase(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                    .create("ann@example.org", "secret-123"));
            final String payload = payzone.generatePayzonePayload().getSuccess();
            assertEquals(19, payload.length());
            assertEquals("633597", payload.substring(0, 6));
            int sum = 0;
            for (int i = 0; i < payload.length(); i++) {
                final int digit = (payload.charAt(payload.length() - 1 - i) - '0') * (i % 2 + 1);
                sum += digit > 9 ? digit - 9 : digit;
            }
            assertEquals(0, sum % 10);
        }
    }
}
