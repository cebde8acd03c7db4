package com.belsavik.talrovo.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;
import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.account.EntitlementUseCaseCallback;
import com.talrovo.cordova.usecases.account.EntitlementsUseCaseCallback;
import com.talrovo.cordova.usecases.account.LoginAccountUseCaseCallback;
import com.talrovo.cordova.usecases.account.LoginStatusUseCaseCallback;
import com.talrovo.cordova.usecases.account.ProductRestrictionsUseCaseCallback;
import com.talrovo.cordova.usecases.account.UserAccountUseCaseCallback;
import com.talrovo.cordova.usecases.account.VoidUseCaseCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plugin's answers to JavaScript: the account facade's result handed by the UseCaseExecutor to
 * the action's callback, which answers the CallbackContext once, with JSON.
 */
@RunWith(RobolectricTestRunner.class)
public class CordovaAccountAnswersTest {

    private static final String USER = "ann@example.org";
    private static final String PASSWORD = "secret-123";
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    private final JsonConverter json = new JsonConverter();

    /** Runs the call as the plugin does and gives the one answer the CallbackContext got. */
    private static <T> PluginResult answer(final Supplier<UseCaseResult<T>> call,
                                           final Function<CallbackContext, UseCaseCallback<T>> callback) throws Exception {
        final List<PluginResult> answers = new CopyOnWriteArrayList<>();
        final CallbackContext callbackContext = new CallbackContext("id", null) {
            @Override
            public void sendPluginResult(final PluginResult pluginResult) {
                answers.add(pluginResult);
            }
        };
        final ExecutorService threadPool = Executors.newSingleThreadExecutor();
        new UseCaseExecutor(threadPool).execute(call, callback.apply(callbackContext));
        threadPool.shutdown();
        assertTrue(threadPool.awaitTermination(20, TimeUnit.SECONDS));
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private static void assertError(final String domain, final int code, final PluginResult answer) throws Exception {
        assertEquals(ERROR, answer.getStatus());
        final JSONObject error = new JSONObject(answer.getMessage());
        assertEquals(domain + " " + code, error.getString("domain") + " " + error.getInt("code"));
    }

    @Test
    public void sessionAnswers() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            final JSONObject created = new JSONObject(answer(() -> account.createAccount(USER, PASSWORD),
                    cc -> new UserAccountUseCaseCallback(cc, json)).getMessage());
            assertEquals(USER, created.getString("emailAddress"));
            final JSONObject status = new JSONObject(answer(account::getLoginStatus,
                    cc -> new LoginStatusUseCaseCallback(cc, json)).getMessage());
            assertTrue(status.getBoolean("loggedIn"));
            assertEquals(created.getString("accountId"), status.getJSONObject("userAccount").getString("accountId"));

            assertEquals(OK, answer(account::accountLogout, cc -> new VoidUseCaseCallback(cc, json)).getStatus());
            assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_NOT_LOGGED_IN,
                    answer(account::accountLogout, cc -> new VoidUseCaseCallback(cc, json)));
            assertError(LoginError.DOMAIN_ACCOUNT_LOGIN, LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                    answer(() -> account.accountLogin(USER, "wrong-123", false), LoginAccountUseCaseCallback::new));
            final JSONObject login = new JSONObject(answer(() -> account.accountLogin(USER, PASSWORD, true),
                    LoginAccountUseCaseCallback::new).getMessage());
            assertEquals("SUCCESS", login.getString("loginResult"));
            assertEquals(created.getString("accountId"), login.getJSONObject("userAccount").getString("accountId"));
        }
    }

    @Test
    public void entitlementAnswers() throws Exception {
        try (SdkCoreLocator sdk = new SdkCoreLocator()) {
            final AccountUseCases account = new AccountUseCases(sdk.locator);
            account.createAccount(USER, PASSWORD);
            final JSONArray restrictions = new JSONArray(answer(account::getAvailableProductRestrictions,
                    cc -> new ProductRestrictionsUseCaseCallback(cc, json)).getMessage());
            final ProductRestriction restriction = account.getAvailableProductRestrictions().getResponse().get(0);
            assertEquals(restriction.getRestrictionId(), restrictions.getJSONObject(0).getString("restrictionId"));

            final JSONObject created = new JSONObject(answer(() -> account.createEntitlement(restriction, "line-7"),
                    cc -> new EntitlementUseCaseCallback(cc, json)).getMessage());
            assertEquals("line-7 ACTIVE " + restriction.getRestrictionId(), created.getString("lineId") + " "
                    + created.getString("status") + " " + created.getJSONObject("productRestriction").getString("restrictionId"));
            final JSONArray listed = new JSONArray(answer(account::getAccountEntitlements,
                    cc -> new EntitlementsUseCaseCallback(cc, json)).getMessage());
            assertEquals(created.getString("entitlementId"), listed.getJSONObject(0).getString("entitlementId"));
        }
    }
}
