/*
 * Runs AccountBasedTicketingUseCases against an SdkCoreLocator under Robolectric. The tests cover
 * barcode and smart card tokens, barcode signing, token entitlements and history, EMV card
 * association, and the error codes the token jobs return. abtLocator builds a locator with or
 * without the account based ticketing entitlement, adds the ABT jobs module, and can log a user
 * in. Each test opens its locators with try-with-resources so they are closed at its end. The code
 * helpers both check that an error belongs to the ABT domain and return its number.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.abt.AndroidABTJobsModule;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.AssociateEMVCardInfo;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.ticket.schema.constants.TicketFormat;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Set;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountBasedTicketingUseCasesTest {

    /**
     * entitled chooses between a set holding only the ABT entitlement and an empty set. The
     * purchase modes always hold only SDK.
     */
    private static SdkCoreLocator abtLocator(final boolean entitled, final boolean loggedIn) throws Exception {
        final SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(
                entitled ? Set.of(ApiEntitlements.ACCOUNT_BASED_TICKETING) : Set.of()), new PurchaseModes(Set.of(PurchaseModes.SDK)));
        sdk.locator.addModule(new AndroidABTJobsModule());
        if (loggedIn) {
            // Creating the account is what leaves a user logged in for the later calls, as the
            // logged-out cases in errorsOfTheTokenJobs show. A failure here fails the test at once
            // rather than later.
            assertNull(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                    .create("rider@example.org", "secret-123").execute().getFailure());
        }
        return sdk;
    }

    /**
     * A new wrapper is built per call. Each one reads the same locator, so state left by one call
     * is seen by the next.
     */
    private static AccountBasedTicketingUseCases abt(final SdkCoreLocator sdk) {
        return new AccountBasedTicketingUseCases(sdk.locator);
    }

    private static int code(final UseCaseResult<?> result) {
        return code(result.getError());
    }

    /**
     * The domain check means a failure from another domain, such as the account or purchase
     * errors, fails the assertion instead of being compared by number.
     */
    private static int code(final Error failure) {
        assertEquals(AccountBasedTicketingError.DOMAIN, failure.getDomain());
        return failure.getCode();
    }

    @Test
    public void enrolSyncAssociateRelabelAndPrimaryToken() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            final BarcodeToken enrolled = abt(sdk).enrolBarcodeToken("1234").getResponse();
            // Syncing succeeds after enrolment, and the stored token keeps the key enrolment
            // returned.
            assertNull(abt(sdk).syncBarcodeToken().getError());
            assertEquals(enrolled.getBarcodeKey(),
                    abt(sdk).getBarcodeToken().getResponse().getBarcodeKey());

            final List<AccountToken> tokens = abt(sdk)
                    .associateSmartCard("pub-1", "priv-1", "DESFireEV1", "Blue card").getResponse();
            // The list holds every token: the barcode enrolled above plus the new card, hence 2.
            assertEquals(2, tokens.size());
            // The newly associated card is now the primary tap-and-ride token and carries the
            // label given to it.
            final AccountToken card = abt(sdk).getPrimaryTapAndRideToken().getResponse();
            assertEquals(AccountToken.TYPE_SMART_CARD, card.getTokenType());
            assertEquals("Blue card", card.getTokenLabel());

            assertNull(abt(sdk).updateTokenLabel(card, "Work").getError());
            // Relabelling is checked by listing again. The barcode token is still there, and the
            // card has the new label and is still primary.
            final List<AccountToken> after = abt(sdk).getAccountTokensInfo().getResponse().getAccountTokens();
            assertTrue(after.stream().anyMatch(t -> t.getTokenId().equals(enrolled.getTokenId())
                    && t.getTokenType().equals(AccountToken.TYPE_BARCODE)));
            assertTrue(after.stream().anyMatch(t -> t.getTokenId().equals(card.getTokenId())
                    && "Work".equals(t.getTokenLabel()) && t.isPrimary()));
        }
    }

    @Test
    public void barcodeGeneratorSignsTheTokenIdAndTime() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            // Enrolment accepts a null argument.
            final BarcodeToken token = abt(sdk).enrolBarcodeToken(null).getResponse();
            final AccountBarcodeGenerator generator = abt(sdk).getAccountBarcodeGenerator().getResponse();
            assertEquals(TicketFormat.QR_GENERIC, generator.getTicketFormat());

            // The payload is three dot-separated parts: token id, time in seconds, signature. For
            // token id abc at second 1000 the signed text is "abc.1000". Its HMAC-SHA256, keyed
            // with the base64-decoded barcode key, is encoded as unpadded URL-safe base64.
            final String[] parts = generator.generateBarcodePayload().split("\\.");
            assertEquals(token.getTokenId(), parts[0]);
            // The time must be within 60 seconds of the test clock.
            assertTrue(Math.abs(Long.parseLong(parts[1]) - System.currentTimeMillis() / 1000) < 60);
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(token.getBarcodeKey()), "HmacSHA256"));
            assertEquals(Base64.getUrlEncoder().withoutPadding().encodeToString(
                    mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8))), parts[2]);
        }
    }

    @Test
    public void tokenEntitlementsAndTheTokensHistory() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            // A null label is accepted, and the first token in the returned list is used.
            final AccountToken card = abt(sdk).associateSmartCard("pub-3", "priv-3", "DESFireEV2", null).getResponse().get(0);
            final ProductRestriction restriction = sdk.locator.get(GetAvailableProductRestrictionsUseCase.class)
                    .execute().getSuccess().get(0);
            // The new entitlement carries the card's token id. Updating then sets the proof id,
            // and cancelling sets the status to CANCELLED.
            final EntitlementSummary created = abt(sdk).createTokenEntitlement(card, restriction, "line-1").getResponse();
            assertEquals(card.getTokenId(), created.getTokenId());
            assertEquals("proof-9", abt(sdk).updateTokenEntitlement(created, "proof-9").getResponse().getProofId());
            assertEquals("CANCELLED", abt(sdk).cancelTokenEntitlement(created).getResponse().getStatus());

            // With a limit of 2 and no page id, the first page starts with ENTITLEMENT_CREATED.
            // Instant.parse throws unless the time is an ISO-8601 instant.
            final JSONObject first = new JSONObject(abt(sdk).getTokenHistory(card, 2, null, null, null).getResponse());
            assertEquals("ENTITLEMENT_CREATED", first.getJSONArray("history").getJSONObject(0).getString("type"));
            Instant.parse(first.getJSONArray("history").getJSONObject(0).getString("time"));
            // Passing the first page's nextPageId gives the rest: one entry and no further page
            // id, so three entries in all.
            final JSONObject second = new JSONObject(abt(sdk).getTokenHistory(card, 2,
                    first.getString("nextPageId"), null, new Date()).getResponse());
            assertEquals(1, second.getJSONArray("history").length());
            assertTrue(second.isNull("nextPageId"));
            assertNull(sdk.locator.get(AccountLogoutUseCase.class).execute().getFailure());
            // After logout the history call fails with the account domain's not-logged-in code, so
            // getCode is read directly instead of through code().
            assertEquals(AccountError.CODE_NOT_LOGGED_IN.intValue(),
                    abt(sdk).getTokenHistory(card, 10, null, null, null).getError().getCode());
        }
    }

    /**
     * Builds card payment data that differ only in the PAN.
     */
    private static NewCardPaymentData card(final String pan) {
        return new NewCardPaymentData.Builder().setCardholderName("Ann Lee").setFullPAN(pan).setCardExpiryDate("12/39")
                .setSecurityCode("123").setPostalCode("AB1 2CD").setEmailAddress("rider@example.org").build();
    }

    @Test
    public void associateEMVCardLinksTheCardAsAnEMVToken() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            sdk.backend.brandData.setBrandData("brand", "config", "{\"currencyCode\":\"GBP\"}");
            final AssociateEMVCardInfo info = abt(sdk).getAssociateEMVCardInfo().getResponse();
            assertTrue(info.getPaymentOptions().getSupports3ds());
            assertNotNull(info.getPaymentOptions().getNewCardPaymentOption());
            assertNull(abt(sdk).associateEMVCard(info.getRequestId(), card("4111111111111111")).getError());
            // The associated card becomes the primary token, of type EMV, labelled with the
            // cardholder name.
            final AccountToken emv = abt(sdk).getPrimaryTapAndRideToken().getResponse();
            assertEquals(AccountToken.TYPE_EMV, emv.getTokenType());
            assertEquals("Ann Lee", emv.getTokenLabel());

            // A request id never given out, and a declined card, link nothing.
            final UseCaseResult<Void> unknown = abt(sdk).associateEMVCard("no-such-request", card("4111111111111111"));
            // The ABT not-found code sits on the cause, not on the outer error.
            assertEquals(AccountBasedTicketingError.CODE_ASSOCIATE_EMV_INFO_NOT_FOUND.intValue(), code(unknown.getError().getCause()));
            final String again = abt(sdk).getAssociateEMVCardInfo().getResponse().getRequestId();
            assertTrue(abt(sdk).associateEMVCard(again, card("4111111111111112")).hasFailed());
            // Only the first EMV token is listed, so neither failed attempt linked a card.
            assertEquals(1, abt(sdk).getAccountTokensInfo().getResponse().getAccountTokens().size());
        }
    }

    @Test
    public void errorsOfTheTokenJobs() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, false)) {
            // Without a logged-in user, enrolment fails with CODE_NO_USER_LOGGED_IN.
            assertEquals(AccountBasedTicketingError.CODE_NO_USER_LOGGED_IN.intValue(),
                    code(abt(sdk).enrolBarcodeToken(null)));
        }
        try (SdkCoreLocator sdk = abtLocator(false, true)) {
            // Without the entitlement, listing tokens, fetching EMV info and associating an EMV
            // card all fail with the entitlement-required code.
            assertEquals(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED.intValue(),
                    code(abt(sdk).getAccountTokensInfo()));
            assertEquals(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED.intValue(),
                    code(abt(sdk).getAssociateEMVCardInfo()));
            assertEquals(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED.intValue(),
                    code(abt(sdk).associateEMVCard("any", card("4111111111111111"))));
            // The 3DS path checks the stored value entitlement instead, as written.
            assertEquals(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED.intValue(),
                    abt(sdk).associateEMVCard3DS("any", card("4111111111111111"), List.of("2.1.0")).getError().getCode());
            // Logout still succeeds without the ABT entitlement.
            assertNull(sdk.locator.get(AccountLogoutUseCase.class).execute().getFailure());
        }
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            // Logged in but with no barcode enrolled, both the generator and sync report a missing
            // barcode token.
            assertEquals(AccountBasedTicketingError.CODE_BARCODE_TOKEN_NOT_FOUND.intValue(),
                    code(abt(sdk).getAccountBarcodeGenerator()));
            assertEquals(AccountBasedTicketingError.CODE_BARCODE_TOKEN_NOT_FOUND.intValue(),
                    code(abt(sdk).syncBarcodeToken()));
            // An unknown token id, and an account with no primary token, give
            // CODE_TOKEN_NOT_FOUND.
            assertEquals(AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND.intValue(),
                    code(abt(sdk).updateTokenLabel(new AccountToken("no-such-token", AccountToken.TYPE_EMV, null, false), "x")));
            assertEquals(AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND.intValue(),
                    code(abt(sdk).getPrimaryTapAndRideToken()));
            // The backend refuses a card without its ids: the failed status comes back as a network error.
            final UseCaseResult<List<AccountToken>> refused = abt(sdk).associateSmartCard("", "", "DESFireEV1", null);
            assertEquals(AccountBasedTicketingError.CODE_UNDERLYING_NETWORK_ERROR.intValue(), code(refused));
            // The HTTP status is on the cause, while the outer error carries the ABT network code.
            assertEquals(400, refused.getError().getCause().getCode());
        }
    }
}
