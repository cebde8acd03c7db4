/*
 * Checks the account facade from end to end. Each test opens an SdkCoreLocator in
 * try-with-resources, so its backend and locator are closed afterwards, and builds AccountUseCases
 * over sdk.locator. State carries from call to call within a test: createAccount leaves the new
 * user logged in, so later steps log out before they create other accounts or log in again. Errors
 * are compared as domain plus code through assertError. The last test drives LoginSerialQueue
 * directly from two caller threads, using a latch to hold the first use case.
 */
package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.LoginSerialQueue;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.belsavik.talrovo.sdk.models.account.UserAccount;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account facade on the shared-code locator, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountUseCasesTest {

    /**
     * Reused across tests; PASSWORD has to pass the strength check that "short" and "weak" fail
     * below.
     */
    private static final String USER = "ann@example.org";
    private static final String PASSWORD = "secret-123";

    /**
     * Joins domain and code into one string, so a single assertEquals checks both and a mismatch
     * shows both in the message. A result with no error fails the test with a NullPointerException
     * rather than an assertion message.
     */
    private static void assertError(final String domain, final Integer code, final UseCaseResult<?> result) {
        final Error error = result.getError();
        assertEquals(domain + " " + code, error.getDomain() + " " + error.getCode());
    }

    /**
     * Fixes the domain to AccountError.DOMAIN_ACCOUNT; login failures carry LoginError's domain,
     * so those checks call assertError directly.
     */
    private static void assertAccountError(final Integer code, final UseCaseResult<?> result) {
        assertError(AccountError.DOMAIN_ACCOUNT, code, result);
    }

    @Test
    public void sessionLastsFromLoginToLogout() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            final UserAccount created = account.createAccount(USER, PASSWORD).getResponse();
            // Creation has just logged ann in, so a second creation is refused with
            // CODE_ANOTHER_USER_ALREADY_LOGGED_IN instead of making bo's account.
            assertAccountError(AccountError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN, account.createAccount("bo@example.org", PASSWORD));
            assertNull(account.accountLogout().getError());
            assertFalse(account.getLoginStatus().getResponse().isLoggedIn());
            assertNull(account.getLoginStatus().getResponse().getUserAccount());
            // Logout is not idempotent: the first call succeeds with no error, and the second
            // fails with CODE_NOT_LOGGED_IN.
            assertAccountError(AccountError.CODE_NOT_LOGGED_IN, account.accountLogout());

            // A wrong password fails in the login domain, not the account domain.
            assertError(LoginError.DOMAIN_ACCOUNT_LOGIN, LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                    account.accountLogin(USER, "wrong-123", false));
            assertEquals(LoginResult.SUCCESS, account.accountLogin(USER, PASSWORD, true).getResponse().getLoginResult());
            final LoginStatus status = account.getLoginStatus().getResponse();
            assertTrue(status.isLoggedIn());
            // The login reaches the account made at the start, not a new one, because the account
            // ids match.
            assertEquals(created.getAccountId(), status.getUserAccount().getAccountId());
            assertEquals(USER, status.getUserAccount().getEmailAddress());
            // Logging in while logged in is refused even for the same user and password.
            assertError(LoginError.DOMAIN_ACCOUNT_LOGIN, LoginError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    account.accountLogin(USER, PASSWORD, false));
        }
    }

    @Test
    public void creationErrorsOfTheUserServiceAreMapped() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            // Makes ann exist and then logs out, so the creation failures below come from the user
            // service and not from the already-logged-in check.
            account.createAccount(USER, PASSWORD);
            account.accountLogout();
            assertAccountError(AccountError.CODE_CREATION_FAILED_USERNAME_UNAVAILABLE, account.createAccount(USER, PASSWORD));
            // The email is new, so only the five-character password causes the weak-password
            // error.
            assertAccountError(AccountError.CODE_WEAK_PASSWORD, account.createAccount("bo@example.org", "short"));
            assertAccountError(AccountError.CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT, account.createAccount("bo", PASSWORD));
            // None of the refused creations leaves anyone logged in.
            assertFalse(account.getLoginStatus().getResponse().isLoggedIn());
        }
    }

    @Test
    public void passwordIsResetAndChanged() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            // Creation logs ann in, which is what lets changeAccountPassword work below without an
            // explicit login.
            account.createAccount(USER, PASSWORD);
            assertNull(account.resetAccountPassword(USER).getError());
            assertAccountError(AccountError.CODE_UNKNOWN_EMAIL_ADDRESS, account.resetAccountPassword("bo@example.org"));
            // A change needs the current password; a wrong one fails before the new one is checked
            // for strength.
            assertAccountError(AccountError.CODE_INCORRECT_PASSWORD, account.changeAccountPassword("wrong-123", "newer-456"));
            assertAccountError(AccountError.CODE_WEAK_PASSWORD, account.changeAccountPassword(PASSWORD, "weak"));
            assertNull(account.changeAccountPassword(PASSWORD, "newer-456").getError());
            account.accountLogout();
            // Once logged out, a change fails with CODE_NOT_LOGGED_IN even when the current
            // password given is correct.
            assertAccountError(AccountError.CODE_NOT_LOGGED_IN, account.changeAccountPassword("newer-456", PASSWORD));
            // The old password no longer works after the change, and the new one does.
            assertTrue(account.accountLogin(USER, PASSWORD, false).hasFailed());
            assertFalse(account.accountLogin(USER, "newer-456", false).hasFailed());
        }
    }

    @Test
    public void externalTokenAndAuthCodeLogIn() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            final String accountId = account.createAccount(USER, PASSWORD).getResponse().getAccountId();
            account.accountLogout();
            // A string the service cannot accept as a token fails as CODE_BAD_CREDENTIALS in the
            // login domain.
            assertError(LoginError.DOMAIN_ACCOUNT_LOGIN, LoginError.CODE_BAD_CREDENTIALS,
                    account.loginWithExternalToken("not-a-token", false));
            // A token that the backend issues for ann logs into the same account id that creation
            // returned.
            assertEquals(accountId, account.loginWithExternalToken(sdk.backend.issueIdToken(USER), false)
                    .getResponse().getUserAccount().getAccountId());
            account.accountLogout();

            final String code = sdk.backend.issueAuthCode(USER, "app", "app://done");
            final UseCaseResult<?> unknownCode = account.loginWithAuthCode("other", "app", null, "app://done");
            // An unknown code is reported as code 200 in the login domain, wrapping a cause whose
            // code is 400.
            assertError(LoginError.DOMAIN_ACCOUNT_LOGIN, 200, unknownCode);
            assertEquals(400, unknownCode.getError().getCause().getCode());
            assertEquals(accountId, account.loginWithAuthCode(code, "app", "verifier", "app://done")
                    .getResponse().getUserAccount().getAccountId());
            // Logging in by auth code also updates the login status, not just the call's own
            // response.
            assertEquals(accountId, account.getLoginStatus().getResponse().getUserAccount().getAccountId());
        }
    }

    @Test
    public void entitlementIsCreatedListedUpdatedAndCancelled() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            // Entitlements are refused before anyone logs in.
            assertAccountError(AccountError.CODE_NOT_LOGGED_IN, account.getAccountEntitlements());
            account.createAccount(USER, PASSWORD);
            final List<ProductRestriction> restrictions = account.getAvailableProductRestrictions().getResponse();
            // Assumes the backend offers at least one restriction; on an empty list get(0) throws.
            final ProductRestriction restriction = restrictions.get(0);

            final EntitlementSummary created = account.createEntitlement(restriction, "line-7").getResponse();
            assertEquals("line-7", created.getLineId());
            // A restriction that is already used cannot back a second entitlement, and the next
            // line shows it has left the available list.
            assertAccountError(AccountError.CODE_PRODUCT_RESTRICTION_NOT_AVAILABLE, account.createEntitlement(restriction, "line-8"));
            assertEquals(restrictions.size() - 1, account.getAvailableProductRestrictions().getResponse().size());
            final List<EntitlementSummary> listed = account.getAccountEntitlements().getResponse();
            assertEquals(created.getEntitlementId(), listed.get(0).getEntitlementId());
            assertEquals(restriction.getRestrictionId(), listed.get(0).getProductRestriction().getRestrictionId());

            // Updating sets the proof id on the returned summary.
            assertEquals("proof-1", account.updateEntitlement(created, "proof-1").getResponse().getProofId());
            assertEquals("CANCELLED", account.cancelEntitlement(created).getResponse().getStatus());
            assertEquals("CANCELLED", account.getAccountEntitlements().getResponse().get(0).getStatus());
            // Cancelling puts the restriction back, so the available count returns to its first
            // size.
            assertEquals(restrictions.size(), account.getAvailableProductRestrictions().getResponse().size());
            // An unknown entitlement id is refused; the null fields of the summary do not matter
            // for that check.
            assertAccountError(AccountError.CODE_ENTITLEMENT_NOT_FOUND, account.cancelEntitlement(
                    new EntitlementSummary("gone", restriction, null, null, null, "ACTIVE")));
        }
    }

    @Test
    public void historyIsPagedFromTheDataStore() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            // The history is refused without a login, even with a valid page size of 10.
            assertAccountError(AccountError.CODE_NOT_LOGGED_IN, account.getAccountHistory(10, null, null, null));
            account.createAccount(USER, PASSWORD);
            account.accountLogout();
            // Create, logout and login each happen before the history is read; the LOGIN entry
            // checked below comes from this login.
            account.accountLogin(USER, PASSWORD, false);

            // With a page size of 2, the first page starts with ACCOUNT_CREATED and carries a
            // nextPageId; getString throws if that key is missing.
            final JSONObject first = new JSONObject(account.getAccountHistory(2, null, null, null).getResponse());
            assertEquals("ACCOUNT_CREATED", first.getJSONArray("history").getJSONObject(0).getString("type"));
            // Times are written as strings ending in "Z".
            assertTrue(first.getJSONArray("history").getJSONObject(0).getString("time").endsWith("Z"));
            final JSONObject second = new JSONObject(
                    account.getAccountHistory(2, first.getString("nextPageId"), null, null).getResponse());
            assertEquals("LOGIN", second.getJSONArray("history").getJSONObject(0).getString("type"));
            assertFalse(second.has("nextPageId"));
            // Page size 0 is rejected, and so is 1001, while 2 and 10 are accepted.
            assertAccountError(AccountError.CODE_PAGE_SIZE_MUST_BE_POSITIVE, account.getAccountHistory(0, null, null, null));
            assertAccountError(AccountError.CODE_PAGE_SIZE_EXCEEDS_MAXIMUM, account.getAccountHistory(1001, null, null, null));
        }
    }

    @Test
    public void rewardsMagicLinkIsMadeForTheLoggedInAccount() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            // A link is only made for a logged-in account.
            assertAccountError(AccountError.CODE_NOT_LOGGED_IN, account.getRewardsMagicLink());
            account.createAccount(USER, PASSWORD);
            final String link = account.getRewardsMagicLink().getResponse();
            assertTrue(link.startsWith("https://"));
            // Two calls give different links, so each call makes a new one.
            assertNotEquals(link, account.getRewardsMagicLink().getResponse());
        }
    }

    @Test
    public void dataTokenFollowsTheLoggedInAccount() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            account.createAccount(USER, PASSWORD);
            assertFalse(account.getAccountHistory(5, null, null, null).hasFailed());
            account.accountLogout();
            // Logs out ann and creates bo, who is then logged in.
            account.createAccount("bo@example.org", PASSWORD);
            final JSONObject page = new JSONObject(account.getAccountHistory(5, null, null, null).getResponse());
            // Exactly one entry is returned, so the history is read for bo's account and not for
            // ann's.
            assertEquals(1, page.getJSONArray("history").length());
        }
    }

    @Test
    public void loginQueueRunsUseCasesOneAtATimeInOrder() throws Exception {
        // Copy-on-write list, because both pool threads and the test thread add to it or read it.
        final List<String> runs = new CopyOnWriteArrayList<>();
        final CountDownLatch release = new CountDownLatch(1);
        // Two threads, so the second submission reaches the queue while the first use case is
        // still blocked; with one thread it would wait in the executor and the test would prove
        // nothing.
        final ExecutorService callers = Executors.newFixedThreadPool(2);
        final Future<?> first = callers.submit(() -> LoginSerialQueue.INSTANCE.queueUseCase(() -> {
            runs.add("first");
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            runs.add("first done");
            return new JobResult<>(null, null);
        }));
        // Waits until the first use case has started, so the second one is surely queued after it.
        while (runs.isEmpty()) {
            Thread.sleep(5);
        }
        final Future<?> second = callers.submit(() -> LoginSerialQueue.INSTANCE.queueUseCase(() -> {
            runs.add("second");
            return new JobResult<>(null, null);
        }));
        // Gives the second use case 200 ms in which it would run if the queue did not hold it
        // back.
        Thread.sleep(200);
        assertEquals(List.of("first"), runs);
        release.countDown();
        // Waits for both callers, so every entry is in the list before the order is checked.
        first.get();
        second.get();
        assertEquals(List.of("first", "first done", "second"), runs);
        // Stops the two caller threads.
        callers.shutdown();
    }
}
