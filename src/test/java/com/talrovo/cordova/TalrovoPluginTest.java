/*
 * Runs TalrovoPlugin under Robolectric against BackendStub, a backend running in the test process,
 * with a new backend, key store stub and plugin for each test. PluginExample.start connects the
 * plugin to the stub's hostname and the test's thread pool. PluginExample.call sends one action
 * with its arguments as a JSON array text and returns the PluginResult the plugin answered. Each
 * test chains actions on one account, so every step relies on what the earlier ones left in the
 * backend.
 */
package com.talrovo.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.stubs.AndroidKeyStoreStub;
import com.belsavik.talrovo.stubs.BackendStub;
import com.talrovo.cordova.usecases.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The plugin as Cordova runs it, on the SDK the host app built: execute() finds the SDK by the
 * preferences, runs the action on the thread pool and answers the CallbackContext.
 */
@RunWith(RobolectricTestRunner.class)
public class TalrovoPluginTest {

    /**
     * getStatus returns the status as an int, so the enum values are compared as ordinals.
     */
    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

    /**
     * Actions run on this pool; stop() shuts it down before closing the backend.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private BackendStub backend;
    private TalrovoPlugin plugin;

    @Before
    public void start() throws Exception {
        AndroidKeyStoreStub.install();
        backend = new BackendStub();
        plugin = PluginExample.start(backend.hostname(), threadPool);
    }

    @After
    public void stop() {
        // shutdownNow interrupts any action still running so it cannot outlive the test.
        threadPool.shutdownNow();
        backend.close();
    }

    /**
     * The answer's message is the assertion message, so a wrong status shows the error the plugin
     * returned.
     */
    private PluginResult answer(final int status, final String action, final String args) throws Exception {
        final PluginResult answer = PluginExample.call(plugin, action, args);
        assertEquals(answer.getMessage(), status, answer.getStatus());
        return answer;
    }

    private JSONObject json(final int status, final String action, final String args) throws Exception {
        return new JSONObject(answer(status, action, args).getMessage());
    }

    /**
     * Domain and code are joined into one string so a single assertion compares both and a failure
     * shows both.
     */
    private void assertError(final String domain, final int code, final String action, final String args) throws Exception {
        final JSONObject error = json(ERROR, action, args);
        assertEquals(domain + " " + code, error.getString("domain") + " " + error.getInt("code"));
    }

    @Test
    public void sessionActionsAnswerTheSdksResult() throws Exception {
        // accountCreate leaves the account logged in, so the first logout succeeds and the second
        // answers not logged in.
        final JSONObject created = json(OK, "accountCreate", "[\"ann@example.org\", \"secret-123\"]");
        assertEquals("ann@example.org", created.getString("emailAddress"));
        answer(OK, "accountLogout", "[]");
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_NOT_LOGGED_IN, "accountLogout", "[]");
        assertError(LoginError.DOMAIN_ACCOUNT_LOGIN, LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                "accountLogin", "[\"ann@example.org\", \"wrong-123\", false]");
        // The third argument asks for the login to be remembered.
        final JSONObject login = json(OK, "accountLogin", "[\"ann@example.org\", \"secret-123\", true]");
        assertEquals("SUCCESS", login.getString("loginResult"));
        final JSONObject status = json(OK, "accountLoginStatus", "[]");
        assertEquals(true, status.getBoolean("loggedIn"));
        assertEquals(created.getString("accountId"), status.getJSONObject("userAccount").getString("accountId"));

        answer(OK, "accountLogout", "[]");
        // The backend issues the code directly, with the same client id and redirect URI the
        // plugin then sends, so the exchange can succeed.
        final JSONObject code = new JSONObject().put("code", backend.issueAuthCode("ann@example.org", "app", "app://done"))
                .put("codeVerifier", "verifier").put("redirectUri", "app://done").put("clientId", "app");
        assertEquals(created.getString("accountId"), json(OK, "accountLoginWithAuthCode", "[" + code + "]")
                .getJSONObject("userAccount").getString("accountId"));
    }

    @Test
    public void accountDataActionsAnswerTheSdksResult() throws Exception {
        answer(OK, "accountCreate", "[\"ann@example.org\", \"secret-123\"]");
        // Takes the first restriction the new account may still use and sends it back whole to
        // create an entitlement.
        final JSONObject restriction = new JSONArray(answer(OK, "getAvailableProductRestrictions", "[]").getMessage())
                .getJSONObject(0);
        final JSONObject created = json(OK, "createEntitlement", "[" + restriction + ", \"line-7\"]");
        assertEquals("line-7 ACTIVE " + restriction.getString("restrictionId"), created.getString("lineId") + " "
                + created.getString("status") + " " + created.getJSONObject("productRestriction").getString("restrictionId"));
        assertEquals(created.getString("entitlementId"), new JSONArray(answer(OK, "getAccountEntitlements", "[]")
                .getMessage()).getJSONObject(0).getString("entitlementId"));
        // The entitlement JSON returned by create is passed back unchanged to update and cancel
        // it.
        assertEquals("proof-1", json(OK, "updateEntitlement", "[" + created + ", \"proof-1\"]").getString("proofId"));
        assertEquals("CANCELLED", json(OK, "cancelEntitlement", "[" + created + "]").getString("status"));

        // The account's first history entry is its creation.
        final JSONObject history = new JSONObject(answer(OK, "accountHistory", "[5, null, null, null]").getStrMessage());
        assertEquals("ACCOUNT_CREATED", history.getJSONArray("history").getJSONObject(0).getString("type"));
        assertTrue(answer(OK, "getRewardsMagicLink", "[]").getStrMessage().startsWith("https://"));

        // Requesting a reset leaves the password as it was, which is why the change below still
        // needs secret-123.
        answer(OK, "accountResetPassword", "[\"ann@example.org\"]");
        assertError(AccountError.DOMAIN_ACCOUNT, AccountError.CODE_INCORRECT_PASSWORD,
                "accountChangePassword", "[\"wrong-123\", \"secret-456\"]");
        answer(OK, "accountChangePassword", "[\"secret-123\", \"secret-456\"]");
        answer(OK, "accountLogout", "[]");
        assertEquals("SUCCESS", json(OK, "accountLogin", "[\"ann@example.org\", \"secret-456\", false]")
                .getString("loginResult"));
    }

    @Test
    public void unknownActionIsRefusedAndMalformedArgumentsAnswerTheReadingError() throws Exception {
        // false from execute is Cordova's answer for an action the plugin does not handle.
        final CallbackContext unused = new CallbackContext("callback-1", null);
        assertFalse(plugin.execute("accountDelete", new JSONArray(), unused));
        // accountLogin with too few arguments answers ERROR with the JSON reading message instead
        // of throwing.
        final PluginResult answer = PluginExample.call(plugin, "accountLogin", "[\"ann@example.org\"]");
        assertEquals(ERROR + " " + Constants.ERROR_READING_JSON, answer.getStatus() + " " + answer.getStrMessage());
    }
}
