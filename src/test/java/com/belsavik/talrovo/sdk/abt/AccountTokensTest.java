package com.belsavik.talrovo.sdk.abt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.SdkCoreLocator;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.generators.abt.AccountBarcodeGenerator;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.abt.AndroidABTJobsModule;
import com.belsavik.talrovo.sdk.jobs.abt.AssociateSmartCardUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.EnrolBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAccountBarcodeGeneratorUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAccountTokensInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetAssociateEMVCardInfoInternalJob;
import com.belsavik.talrovo.sdk.jobs.abt.GetAssociateEMVCardInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetPrimaryTapAndRideTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.GetTokenHistoryUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateBarcodeTokenUseCase;
import com.belsavik.talrovo.sdk.jobs.abt.UpdateTokenLabelUseCase;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetAvailableProductRestrictionsUseCase;
import com.belsavik.talrovo.sdk.jobs.account.logout.AccountLogoutUseCase;
import com.belsavik.talrovo.sdk.jobs.account.update.UpdateEntitlementUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;
import com.belsavik.talrovo.sdk.models.abt.AssociateEMVCardInfo;
import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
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
public class AccountTokensTest {

    private static SdkCoreLocator abtLocator(final boolean entitled, final boolean loggedIn) throws Exception {
        final SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(
                entitled ? Set.of(ApiEntitlements.ACCOUNT_BASED_TICKETING) : Set.of()), new PurchaseModes(Set.of(PurchaseModes.SDK)));
        sdk.locator.addModule(new AndroidABTJobsModule());
        if (loggedIn) {
            assertNull(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                    .create("rider@example.org", "secret-123").execute().getFailure());
        }
        return sdk;
    }

    private static int code(final JobResult<?> result) {
        final Error failure = result.getFailure();
        assertEquals(AccountBasedTicketingError.DOMAIN, failure.getDomain());
        return failure.getCode();
    }

    @Test
    public void enrolSyncAssociateRelabelAndPrimaryToken() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            final BarcodeToken enrolled = sdk.locator.get(EnrolBarcodeTokenUseCase.class).enrolBarcodeToken("1234").getSuccess();
            assertNull(sdk.locator.get(UpdateBarcodeTokenUseCase.class).updateBarcodeToken().getFailure());
            assertEquals(enrolled.getBarcodeKey(),
                    sdk.locator.get(GetBarcodeTokenUseCase.class).getBarcodeToken().getSuccess().getBarcodeKey());

            final List<AccountToken> tokens = sdk.locator.get(AssociateSmartCardUseCase.class)
                    .associateSmartCard("pub-1", "priv-1", "DESFireEV1", "Blue card").getSuccess();
            assertEquals(2, tokens.size());
            final AccountToken card = sdk.locator.get(GetPrimaryTapAndRideTokenUseCase.class)
                    .getPrimaryTapAndRideToken().getSuccess();
            assertEquals(AccountToken.TYPE_SMART_CARD, card.getTokenType());
            assertEquals("Blue card", card.getTokenLabel());

            assertNull(sdk.locator.get(UpdateTokenLabelUseCase.class).updateTokenLabel(card.getTokenId(), "Work").getFailure());
            final List<AccountToken> after = sdk.locator.get(GetAccountTokensInfoUseCase.class)
                    .getAccountTokensInfo().getSuccess().getAccountTokens();
            assertTrue(after.stream().anyMatch(t -> t.getTokenId().equals(enrolled.getTokenId())
                    && t.getTokenType().equals(AccountToken.TYPE_BARCODE)));
            assertTrue(after.stream().anyMatch(t -> t.getTokenId().equals(card.getTokenId())
                    && "Work".equals(t.getTokenLabel()) && t.isPrimary()));
        }
    }

    @Test
    public void barcodeGeneratorSignsTheTokenIdAndTime() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            final BarcodeToken token = sdk.locator.get(EnrolBarcodeTokenUseCase.class).enrolBarcodeToken(null).getSuccess();
            final AccountBarcodeGenerator generator = sdk.locator.get(GetAccountBarcodeGeneratorUseCase.class)
                    .getAccountBarcodeGenerator().getSuccess();
            assertEquals(TicketFormat.QR_GENERIC, generator.getTicketFormat());

            final String[] parts = generator.generateBarcodePayload().split("\\.");
            assertEquals(token.getTokenId(), parts[0]);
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
            final AccountToken card = sdk.locator.get(AssociateSmartCardUseCase.class)
                    .associateSmartCard("pub-3", "priv-3", "DESFireEV2", null).getSuccess().get(0);
            final ProductRestriction restriction = sdk.locator.get(GetAvailableProductRestrictionsUseCase.class)
                    .execute().getSuccess().get(0);
            final EntitlementSummary created = sdk.locator.get(CreateEntitlementUseCase.class)
                    .execute(card.getTokenId(), restriction, "line-1").getSuccess();
            assertEquals(card.getTokenId(), created.getTokenId());
            final UpdateEntitlementUseCase update = sdk.locator.get(UpdateEntitlementUseCase.class);
            assertEquals("proof-9", update.updateProofId(created, "proof-9").getSuccess().getProofId());
            assertEquals("CANCELLED", update.cancelEntitlement(created).getSuccess().getStatus());

            final GetTokenHistoryUseCase history = sdk.locator.get(GetTokenHistoryUseCase.class);
            final JSONObject first = new JSONObject(history.getTokenHistory(card.getTokenId(), 2, null, null, null).getSuccess());
            assertEquals("ENTITLEMENT_CREATED", first.getJSONArray("history").getJSONObject(0).getString("type"));
            Instant.parse(first.getJSONArray("history").getJSONObject(0).getString("time"));
            final JSONObject second = new JSONObject(history.getTokenHistory(card.getTokenId(), 2,
                    first.getString("nextPageId"), null, new Date()).getSuccess());
            assertEquals(1, second.getJSONArray("history").length());
            assertTrue(second.isNull("nextPageId"));
            assertNull(sdk.locator.get(AccountLogoutUseCase.class).execute().getFailure());
            assertEquals(AccountError.CODE_NOT_LOGGED_IN.intValue(),
                    history.getTokenHistory(card.getTokenId(), 10, null, null, null).getFailure().getCode());
        }
    }

    @Test
    public void associateEMVCardInfoIsKeptByItsRequestId() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            final AssociateEMVCardInfo info = sdk.locator.get(GetAssociateEMVCardInfoUseCase.class)
                    .getAssociateEMVCardInfo().getSuccess();
            assertTrue(info.getPaymentOptions().getSupports3ds());
            assertNotNull(info.getPaymentOptions().getNewCardPaymentOption());
            final GetAssociateEMVCardInfoInternalJob job = sdk.locator.get(GetAssociateEMVCardInfoInternalJob.class);
            assertNotNull(job.getAssociateEMVCardInfoInternalById(info.getRequestId()).getSuccess());
            assertEquals(AccountBasedTicketingError.CODE_ASSOCIATE_EMV_INFO_NOT_FOUND.intValue(),
                    code(job.getAssociateEMVCardInfoInternalById("no-such-request")));
        }
    }

    @Test
    public void errorsOfTheTokenJobs() throws Exception {
        try (SdkCoreLocator sdk = abtLocator(true, false)) {
            assertEquals(AccountBasedTicketingError.CODE_NO_USER_LOGGED_IN.intValue(),
                    code(sdk.locator.get(EnrolBarcodeTokenUseCase.class).enrolBarcodeToken(null)));
        }
        try (SdkCoreLocator sdk = abtLocator(false, true)) {
            assertEquals(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED.intValue(),
                    code(sdk.locator.get(GetAccountTokensInfoUseCase.class).getAccountTokensInfo()));
            assertEquals(AccountBasedTicketingError.CODE_ACCOUNT_BASED_TICKETING_ENTITLEMENT_REQUIRED.intValue(),
                    code(sdk.locator.get(GetAssociateEMVCardInfoUseCase.class).getAssociateEMVCardInfo()));
            assertNull(sdk.locator.get(AccountLogoutUseCase.class).execute().getFailure());
        }
        try (SdkCoreLocator sdk = abtLocator(true, true)) {
            assertEquals(AccountBasedTicketingError.CODE_BARCODE_TOKEN_NOT_FOUND.intValue(),
                    code(sdk.locator.get(GetAccountBarcodeGeneratorUseCase.class).getAccountBarcodeGenerator()));
            assertEquals(AccountBasedTicketingError.CODE_BARCODE_TOKEN_NOT_FOUND.intValue(),
                    code(sdk.locator.get(UpdateBarcodeTokenUseCase.class).updateBarcodeToken()));
            assertEquals(AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND.intValue(),
                    code(sdk.locator.get(UpdateTokenLabelUseCase.class).updateTokenLabel("no-such-token", "x")));
            assertEquals(AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND.intValue(),
                    code(sdk.locator.get(GetPrimaryTapAndRideTokenUseCase.class).getPrimaryTapAndRideToken()));
            // The backend refuses a card without its ids: the failed status comes back as a network error.
            final JobResult<List<AccountToken>> refused = sdk.locator.get(AssociateSmartCardUseCase.class)
                    .associateSmartCard("", "", "DESFireEV1", null);
            assertEquals(AccountBasedTicketingError.CODE_UNDERLYING_NETWORK_ERROR.intValue(), code(refused));
            assertEquals(400, refused.getFailure().getCause().getCode());
        }
    }
}
