/*
 * Tests paying finalised orders through the purchase facade on a Robolectric runner. Each test
 * finalises a flat fare order of two (460 due) with the helpers from PurchaseFinaliseTest and
 * PurchaseOrdersTest. It then pays by new or saved card, by two-card split, by 3DS with a
 * challenge posted to the issuer page, or with stored value. Issued tickets are read from the fake
 * backend or the synced wallet. Stored value and Payzone need a logged-in user, which logIn gives
 * through the login serial queue. The Payzone test checks the barcode payload's prefix, length and
 * Luhn check digit.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.ticket.get.AvailableTicketsSortOrder;
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;
import com.belsavik.talrovo.sdk.models.purchase.PurchaseOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Paying finalised orders through the facade: card, split, 3DS and stored value payments, Payzone. */
@RunWith(RobolectricTestRunner.class)
public class PurchasePaymentTest {

    /**
     * The same purchase options go with every purchase payment call in this class.
     */
    private static final PurchaseOptions OPTIONS = new PurchaseOptions(List.of("2.2.0"));

    /**
     * Sets the cardholder name and postal code that the new card option requires, plus the given
     * number, expiry and email; a null email makes the payer an anonymous guest.
     */
    public static NewCardPaymentData card(final String pan, final String expiry, final String email) {
        return new NewCardPaymentData.Builder().setCardholderName("Ann Lee").setFullPAN(pan).setCardExpiryDate(expiry)
                .setSecurityCode("123").setPostalCode("AB1 2CD").setEmailAddress(email).build();
    }

    /** A flat fare order of two (460 due with fees), finalised. */
    static FinalisedOrder finalised(final PurchaseUseCases purchase) {
        return purchase.finaliseOrder(PurchaseFinaliseTest.order(purchase, "FLAT_FARE", 2)).getResponse();
    }

    private static int code(final UseCaseResult<?> result) {
        return result.getError().getCode();
    }

    /**
     * Creates an account through the shared login queue; the tests that call this go straight on
     * to calls that need a logged-in user.
     */
    private static void logIn(final SdkCoreLocator sdk) {
        LoginSerialQueue.INSTANCE.queueUseCase(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                .create("ann@example.org", "secret-123"));
    }

    @Test
    public void aCardPaymentIssuesTheTicketsOnce() throws Exception {
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            final FinalisedOrder order = finalised(purchase);
            // Each refused call differs from the accepted one in a single field: no email, a past
            // expiry, and then a number that differs only in its last digit.
            assertEquals(PurchaseError.CODE_EMAIL_ADDRESS_REQUIRED_FOR_GUESTS.intValue(),
                    code(purchase.completePurchase(order, card("4111111111111111", "12/39", null), OPTIONS)));
            assertEquals(PurchaseError.CODE_EXPIRED_CARD.intValue(),
                    code(purchase.completePurchase(order, card("4111111111111111", "01/20", "a@b.c"), OPTIONS)));
            assertEquals(PurchaseError.CODE_PAN_INVALID.intValue(),
                    code(purchase.completePurchase(order, card("4111111111111112", "12/39", "a@b.c"), OPTIONS)));

            assertNull(purchase.completePurchase(order, card("4111111111111111", "12/39", "a@b.c"), OPTIONS).getError());
            // One ticket for each of the two fares, in the backend's only ticket list.
            assertEquals(2, sdk.backend.purchase.tickets.values().iterator().next().size());
            // The order that has just been paid cannot be paid again.
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED.intValue(),
                    code(purchase.completePurchase(order, card("4111111111111111", "12/39", "a@b.c"), OPTIONS)));
            // A fresh order, so this refusal comes from declining the saved card token, not from
            // the already-succeeded check.
            assertEquals(PurchaseError.CODE_PAYMENT_DECLINED.intValue(), code(purchase.completePurchase(finalised(purchase),
                    new SavedCardPaymentData.Builder().setToken("TOK-x").setEmailAddress("a@b.c").build(), OPTIONS)));
        }
    }

    @Test
    public void splitAmountsMustMakeUpTheAmountDue() throws Exception {
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            final FinalisedOrder order = finalised(purchase);
            final NewCardPaymentData first = card("4111111111111111", "12/39", "a@b.c");
            final NewCardPaymentData second = card("5555555555554444", "11/38", "a@b.c");
            // 200 + 200 = 400, which does not equal the 460 due.
            assertEquals(PurchaseError.CODE_SUM_OF_SPLIT_PAYMENT_AMOUNTS_NOT_EQUAL_TO_THE_PAYMENT_DUE.intValue(),
                    code(purchase.completePurchase(order, first, 200, second, 200, OPTIONS)));
            // 60 + 400 makes 460, but 60 is below the minimum split of 100.
            assertEquals(PurchaseError.CODE_SPLIT_PAYMENT_AMOUNT_LESS_THAN_MIN_SPLIT_PAYMENT_AMOUNT.intValue(),
                    code(purchase.completePurchase(order, first, 60, second, 400, OPTIONS)));
            // 200 + 260 = 460, and both parts are at least 100.
            assertNull(purchase.completePurchase(order, first, 200, second, 260, OPTIONS).getError());
        }
    }

    /** What the rider's browser does on the card issuer's page once the challenge is passed: posts its payload. */
    static int passChallenge(final String acsUrl, final String challengePayload) throws Exception {
        final java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(acsUrl).openConnection();
        page.setDoOutput(true);
        page.getOutputStream().write(challengePayload.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return page.getResponseCode();
    }

    @Test
    public void a3DSPurchaseIssuesTheTicketsOnceTheChallengeIsPassed() throws Exception {
        // The wallet setup logs a user in, so the tickets from this purchase show up in that
        // user's wallet.
        try (WalletTestSetup setup = new WalletTestSetup().login()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(setup.sdk);
            final FinalisedOrder order = finalised(purchase);
            final PaymentResponse response = purchase.complete3DSPurchase(order,
                    card("4111111111111111", "12/39", "a@b.c"), OPTIONS).getResponse();
            // A challenge outcome means the payment waits on the issuer, so a second attempt on
            // the same order is refused as already in progress.
            assertEquals("CHALLENGE", response.getOutcome());
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_IN_PROGRESS.intValue(),
                    code(purchase.complete3DSPurchase(order, card("4111111111111111", "12/39", "a@b.c"), OPTIONS)));
            setup.wallet.syncWallet();
            // Before the challenge is passed, syncing brings no tickets.
            assertEquals(0, setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PRODUCT_NAME).getResponse().size());

            // The issuer page refuses any payload but the one given in the response.
            assertEquals(404, passChallenge(response.getAcsUrl(), "not the payload"));
            assertEquals(200, passChallenge(response.getAcsUrl(), response.getChallengePayload()));
            // Marking the purchase as successful comes after the challenge; only then does the
            // next sync bring the two tickets.
            purchase.markPurchaseAsSuccessful(response.getPurchaseReference());
            setup.wallet.syncWallet();
            assertEquals(2, setup.wallet.getAvailableTickets(AvailableTicketsSortOrder.PRODUCT_NAME).getResponse().size());
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED.intValue(),
                    code(purchase.complete3DSPurchase(order, card("4111111111111111", "12/39", "a@b.c"), OPTIONS)));
        }
    }

    /** A top-up is spent at checkout; the payment lowers the balance and moves the ledger, so a top-up fetched before it is refused. */
    @Test
    public void storedValuePaysForALoggedInUserWithTheEntitlement() throws Exception {
        // Before logIn, the stored value payment is refused for want of a logged-in user.
        try (SdkCoreLocator sdk = StoredValueUseCasesTest.sdk(true, false)) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            assertEquals(PurchaseError.CODE_LOGGED_IN_USER_REQUIRED_FOR_STORE_VALUE_PAY.intValue(),
                    code(purchase.completePaymentWithStoredValue(finalised(purchase), OPTIONS)));

            logIn(sdk);
            final StoredValueUseCases storedValue = new StoredValueUseCases(sdk.locator);
            final NewCardPaymentData card = StoredValueUseCasesTest.card("4111111111111111");
            // Tops up 500 on a zero balance, as the later amounts show: 500 - 460 = 40, and 40 +
            // 500 = 540.
            storedValue.completeTopUp(storedValue.getTopUpInfo().getResponse().getTopUpRequestId(), card, 500, new TopUpOptions());
            // This top-up id is fetched after the first top-up but before the payment, so the
            // payment makes it stale.
            final String fetchedBeforeThePayment = storedValue.getTopUpInfo().getResponse().getTopUpRequestId();
            assertEquals(40L, purchase.completePaymentWithStoredValue(finalised(purchase), OPTIONS)
                    .getResponse().getNewBalance().getAmount());
            assertEquals(40L, storedValue.getStoredValueInfo().getResponse().getBalance().getAmount());
            // 40 is left, which is less than the 460 due.
            assertEquals(PurchaseError.CODE_INSUFFICIENT_FUNDS_IN_STORED_VALUE.intValue(),
                    code(purchase.completePaymentWithStoredValue(finalised(purchase), OPTIONS)));
            assertEquals(PurchaseError.CODE_STORED_VALUE_ALTERED.intValue(),
                    code(storedValue.completeTopUp(fetchedBeforeThePayment, card, 500, new TopUpOptions())));
            assertEquals(540L, storedValue.completeTopUp(storedValue.getTopUpInfo().getResponse().getTopUpRequestId(),
                    card, 500, new TopUpOptions()).getResponse().getNewBalance().getAmount());
        }
        // This locator has no API entitlements, so stored value is refused on entitlement,
        // whatever else holds.
        try (SdkCoreLocator sdk = PurchaseFinaliseTest.sdkWithPurchaseMode()) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            assertEquals(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED.intValue(),
                    code(purchase.completePaymentWithStoredValue(finalised(purchase), OPTIONS)));
        }
    }

    @Test
    public void aPayzonePayloadNeedsTheIinAndALoggedInUser() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            // The default locator has no IIN, so no barcode can be built.
            assertEquals(PurchaseError.CODE_IIN_NOT_FOUND.intValue(), code(PurchaseOrdersTest.purchase(sdk).getPayzoneBarcode()));
        }
        try (SdkCoreLocator sdk = new SdkCoreLocator("633597")) {
            final PurchaseUseCases purchase = PurchaseOrdersTest.purchase(sdk);
            assertEquals(PurchaseError.CODE_PAYZONE_USER_NOT_LOGGED_IN.intValue(), code(purchase.getPayzoneBarcode()));
            logIn(sdk);
            final String payload = purchase.getPayzoneBarcode().getResponse();
            // The payload is 19 digits and starts with the IIN given to the locator.
            assertEquals(19, payload.length());
            assertEquals("633597", payload.substring(0, 6));
            // Luhn check: from the rightmost digit, every second digit is doubled and 9 is taken
            // off any result over 9 (a 7 at i = 1 gives 14, counted as 5). The sum must be a
            // multiple of 10.
            int sum = 0;
            for (int i = 0; i < payload.length(); i++) {
                final int digit = (payload.charAt(payload.length() - 1 - i) - '0') * (i % 2 + 1);
                sum += digit > 9 ? digit - 9 : digit;
            }
            assertEquals(0, sum % 10);
        }
    }
}
