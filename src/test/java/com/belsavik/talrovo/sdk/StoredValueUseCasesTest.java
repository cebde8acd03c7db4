/*
 * Drives StoredValueUseCases against BackendStub, covering balance and top-up info, card top-ups
 * with amount limits, declines and reuse of a request id, autoload creation, update and deletion,
 * 3DS and external top-ups, and the not-logged-in and missing-entitlement errors. Each test builds
 * its own locator through sdk, which seeds the autoload brand data, adds the purchase and
 * stored-value job modules and, if asked, creates an account to log in. card builds new-card
 * payment data with fixed billing details around a given card number, and code reads the error
 * code of a failed result.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.talrovo.sdk.jobs.account.create.CreateUserAccountUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.AndroidPurchaseJobsModule;
import com.belsavik.talrovo.sdk.jobs.storedvalue.AndroidStoredValueJobsModule;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.storedvalue.Autoload;
import com.belsavik.talrovo.sdk.models.storedvalue.AutoloadStatus;
import com.belsavik.talrovo.sdk.models.storedvalue.ExternalTopUpRequest;
import com.belsavik.talrovo.sdk.models.storedvalue.ThreeDSBrowserChallenge;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUp3DSResponse;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;

import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** StoredValueUseCases on the locator as the program builds it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StoredValueUseCasesTest {

    /**
     * Autoload limits: top-up amounts from 1000 to 5000, thresholds from 200 to 1000, plus the
     * allowed increments. For example, a 600 top-up with an autoload falls below 1000 and is
     * refused, and a 5000 threshold exceeds 1000 and is refused.
     */
    private static final String AUTOLOAD = "{\"limits\":{\"minAmount\":1000,\"maxAmount\":5000},"
            + "\"thresholds\":{\"minBalance\":200,\"maxBalance\":1000},\"autoloadIncrements\":[1000,2000],"
            + "\"autoloadThresholdIncrements\":[200,500]}";

    static SdkCoreLocator sdk(final boolean entitled, final boolean loggedIn) throws Exception {
        // Without entitlement the set is empty. Both purchase modes are set in every case, so only
        // the entitlement differs between tests.
        final SdkCoreLocator sdk = new SdkCoreLocator(new ApiEntitlements(entitled
                ? Set.of(ApiEntitlements.STORED_VALUE_ACCOUNT) : Set.of()),
                new PurchaseModes(Set.of(PurchaseModes.SDK, PurchaseModes.EXTERNAL_MPG)));
        // Seeded on the backend before any use case runs.
        sdk.backend.brandData.setBrandData("brand", "autoload", AUTOLOAD);
        sdk.locator.addModule(new AndroidPurchaseJobsModule("GB", "Brand"));
        sdk.locator.addModule(new AndroidStoredValueJobsModule());
        if (loggedIn) {
            // Creating the account is what logs the user in. A failure here stops the test before
            // any stored-value call.
            assertNull(sdk.locator.get(CreateUserAccountUseCase.Factory.class)
                    .create("saver@example.org", "secret-123").execute().getFailure());
        }
        return sdk;
    }

    static NewCardPaymentData card(final String pan) {
        return new NewCardPaymentData("A Saver", "A", "Saver", "1 High St", "Leeds", null, "LS1 1AA", "GB",
                pan, "123", "12/30", true, null);
    }

    private static int code(final UseCaseResult<?> result) {
        // Only used on results expected to fail.
        return result.getError().getCode();
    }

    @Test
    public void balanceTopUpInfoAndTopUp() throws Exception {
        try (SdkCoreLocator sdk = sdk(true, true)) {
            final StoredValueUseCases useCases = new StoredValueUseCases(sdk.locator);
            // A newly created account starts with a zero balance.
            assertEquals(0, useCases.getStoredValueInfo().getResponse().getBalance().getAmount());
            final TopUpInfo info = useCases.getTopUpInfo().getResponse();
            assertEquals(500, info.getMinimumTopUp().getAmount());
            assertEquals(List.of(1000L, 2000L), info.getAutoloadOptions().getAmountIncrements());
            assertTrue(info.getPaymentOptions().supportsGooglePay());
            assertEquals(info, useCases.getTopUpInfoById(info.getTopUpRequestId()).getResponse());
            assertNotNull(useCases.getGooglePayPaymentOptionForTopUp(info.getTopUpRequestId(), 1000).getResponse());

            // A 1000 top-up on a zero balance gives 1000. Reusing the same request id afterwards
            // fails as already succeeded, so each id pays only once.
            final TopUpResponse response = useCases.completeTopUp(info.getTopUpRequestId(),
                    card("4111111111111111"), 1000, new TopUpOptions()).getResponse();
            assertEquals("SUCCESS", response.getOutcome());
            assertEquals(1000, response.getNewBalance().getAmount());
            assertEquals(1000, useCases.getStoredValueInfo().getResponse().getBalance().getAmount());
            assertEquals(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED.intValue(), code(useCases.completeTopUp(
                    info.getTopUpRequestId(), card("4111111111111111"), 1000, new TopUpOptions())));
        }
    }

    @Test
    public void topUpRulesAndErrors() throws Exception {
        try (SdkCoreLocator sdk = sdk(true, true)) {
            final StoredValueUseCases useCases = new StoredValueUseCases(sdk.locator);
            final String id = useCases.getTopUpInfo().getResponse().getTopUpRequestId();
            // 100 is below the minimum top-up of 500 reported by getTopUpInfo.
            assertEquals(PurchaseError.CODE_AMOUNT_BELOW_MIN.intValue(),
                    code(useCases.completeTopUp(id, card("4111111111111111"), 100, new TopUpOptions())));
            assertEquals(PurchaseError.CODE_AMOUNT_ABOVE_MAX.intValue(),
                    code(useCases.getExternalTopUpRequest(id, 20000)));
            // Neither rejected amount reached the backend, since no top-up was recorded there.
            assertTrue(sdk.backend.storedValue.topUps.isEmpty());
            // An unknown request id fails both the top-up and the lookup with the same code.
            assertEquals(PurchaseError.CODE_NO_TOP_UP_INFO_FOUND.intValue(),
                    code(useCases.completeTopUp("nope", card("4111111111111111"), 1000, new TopUpOptions())));
            assertEquals(PurchaseError.CODE_NO_TOP_UP_INFO_FOUND.intValue(), code(useCases.getTopUpInfoById("nope")));

            // A declined card fails the top-up and the autoload it asked for; a retry with a good card pays.
            final TopUpOptions autoload = new TopUpOptions();
            autoload.setAutoloadThreshold(500L);
            assertEquals(PurchaseError.CODE_PAYMENT_DECLINED.intValue(),
                    code(useCases.completeTopUp(id, card("4000000000000002"), 1000, autoload)));
            // The decline leaves the balance at zero and creates no autoload, and the same id
            // stays usable for the retry below.
            assertEquals(0, useCases.getStoredValueInfo().getResponse().getBalance().getAmount());
            assertEquals(AutoloadsError.CODE_NO_AUTOLOAD_FOUND, code(useCases.getAutoload()));
            assertEquals("SUCCESS", useCases.completeTopUp(id, card("4111111111111111"), 1000, new TopUpOptions())
                    .getResponse().getOutcome());
        }
    }

    @Test
    public void notLoggedIn() throws Exception {
        try (SdkCoreLocator sdk = sdk(true, false)) {
            final StoredValueUseCases useCases = new StoredValueUseCases(sdk.locator);
            // Without the account step, the balance and top-up info fail with the purchase error
            // code, while getAutoload reports its own AutoloadsError code.
            assertEquals(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN.intValue(), code(useCases.getStoredValueInfo()));
            assertEquals(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN.intValue(), code(useCases.getTopUpInfo()));
            assertEquals(AutoloadsError.CODE_NOT_LOGGED_IN, code(useCases.getAutoload()));
        }
    }

    @Test
    public void storedValueEntitlementMissing() throws Exception {
        try (SdkCoreLocator sdk = sdk(false, true)) {
            final StoredValueUseCases useCases = new StoredValueUseCases(sdk.locator);
            // Without STORED_VALUE_ACCOUNT, each call is refused with the entitlement code of its
            // own error class, even though the user is logged in.
            assertEquals(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED.intValue(), code(useCases.getStoredValueInfo()));
            assertEquals(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED.intValue(), code(useCases.getTopUpInfo()));
            assertEquals(AutoloadsError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED, code(useCases.deleteAutoload("a")));
        }
    }

    @Test
    public void autoloadFromATopUpThenUpdatedAndDeleted() throws Exception {
        try (SdkCoreLocator sdk = sdk(true, true)) {
            final StoredValueUseCases useCases = new StoredValueUseCases(sdk.locator);
            final String id = useCases.getTopUpInfo().getResponse().getTopUpRequestId();
            final TopUpOptions options = new TopUpOptions();
            options.setAutoloadThreshold(500L);
            // 600 is below the autoload top-up minimum of 1000, so the whole top-up is refused.
            // The 2000 top-up below fits the limits and creates an active autoload with the 500
            // threshold.
            assertEquals(AutoloadsError.CODE_TOP_UP_AMOUNT_OUT_OF_LIMITS,
                    code(useCases.completeTopUp(id, card("4111111111111111"), 600, options)));
            assertEquals("SUCCESS", useCases.completeTopUp(id, card("4111111111111111"), 2000, options)
                    .getResponse().getOutcome());

            final Autoload autoload = useCases.getAutoload().getResponse();
            assertEquals(AutoloadStatus.ACTIVE, autoload.getStatus());
            // The payment method id is expected as "card-" followed by the last four digits of the
            // card used, here from the number ending 1111.
            assertEquals("card-1111", autoload.getPaymentMethodId());
            assertEquals(500, autoload.getThresholdAmount().getAmount());
            // A threshold of 5000 exceeds the maximum balance of 1000.
            assertEquals(AutoloadsError.CODE_THRESHOLD_OUT_OF_LIMITS,
                    code(useCases.updateAutoload("card-1111", 2000, 5000, AutoloadStatus.ACTIVE)));
            // Amount 3000 lies within 1000 to 5000 and threshold 600 within 200 to 1000, so this
            // update succeeds and pauses the autoload.
            final Autoload paused = useCases.updateAutoload("card-1111", 3000, 600, AutoloadStatus.PAUSED).getResponse();
            assertEquals(AutoloadStatus.PAUSED, paused.getStatus());
            assertEquals(3000, useCases.getAutoload().getResponse().getTopUpAmount().getAmount());
            // Replacing the card switches the payment method id to the new card's last four
            // digits. The 3DS variant with an empty version list does the same on the next step.
            assertNull(useCases.updateAutoloadPaymentCard(id, autoload.getAutoloadId(), card("5555555555554444")).getError());
            assertEquals("card-4444", useCases.getAutoload().getResponse().getPaymentMethodId());
            assertNull(useCases.updateAutoloadPaymentCard3DS(id, autoload.getAutoloadId(), card("4012888888881881"), List.of())
                    .getError());
            assertEquals("card-1881", useCases.getAutoload().getResponse().getPaymentMethodId());

            // After deletion, both reading and deleting again report no autoload found.
            assertNull(useCases.deleteAutoload(autoload.getAutoloadId()).getError());
            assertEquals(AutoloadsError.CODE_NO_AUTOLOAD_FOUND, code(useCases.getAutoload()));
            assertEquals(AutoloadsError.CODE_NO_AUTOLOAD_FOUND, code(useCases.deleteAutoload(autoload.getAutoloadId())));
        }
    }
    @Test
    public void threeDSExternalAndCashTopUps() throws Exception {
        try (SdkCoreLocator sdk = sdk(true, true)) {
            final StoredValueUseCases useCases = new StoredValueUseCases(sdk.locator);
            final String id = useCases.getTopUpInfo().getResponse().getTopUpRequestId();
            final TopUpOptions options = new TopUpOptions();
            // With 3DS version 2.1.0 declared, this top-up is answered with a browser challenge
            // instead of an immediate payment.
            options.setSupported3DSVersions(List.of("2.1.0"));
            final TopUp3DSResponse response = useCases.complete3DSTopUp(id, card("4111111111111111"), 1500, options).getResponse();
            assertEquals("CHALLENGE", response.getOutcome());
            // The balance stays at zero until the challenge passes and the top-up is marked
            // successful, which then credits the 1500.
            assertEquals(0, useCases.getStoredValueInfo().getResponse().getBalance().getAmount());
            final ThreeDSBrowserChallenge challenge = response.getChallenge().getThreeDSBrowserChallenge();
            assertEquals(200, PurchasePaymentTest.passChallenge(challenge.getAcsUrl(), challenge.getChallengePayload()));
            assertNull(useCases.markTopUpAsSuccessful(id).getError());
            assertEquals(1500, useCases.getStoredValueInfo().getResponse().getBalance().getAmount());

            // A fresh request id, since the previous one has already been used for a payment.
            final String next = useCases.getTopUpInfo().getResponse().getTopUpRequestId();
            final ExternalTopUpRequest external = useCases.getExternalTopUpRequest(next, 1000).getResponse();
            assertTrue(external.getUrl().endsWith("/forc/stored-value/top-ups"));
            assertTrue(external.getHeaders().get("Authorization").startsWith("Bearer "));
            final String barcode = useCases.getInCommBarcode(next).getResponse().getPayload();
            // The payload is checked only against a fixed twelve-digit prefix followed by ten more
            // digits.
            assertTrue(barcode.matches("799366289999[0-9]{10}"));
            // An unknown request id also fails the card update with the top-up lookup error.
            assertEquals(PurchaseError.CODE_NO_TOP_UP_INFO_FOUND.intValue(),
                    code(useCases.updateAutoloadPaymentCard("nope", "autoload-1", card("4111111111111111"))));
        }
    }
}
