package com.talrovo.cordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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

    private static final int OK = PluginResult.Status.OK.ordinal();
    private static final int ERROR = PluginResult.Status.ERROR.ordinal();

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
        threadPool.shutdownNow();
        backend.close();
    }

    private JSONObject answer(final int status, final String action, final String args) throws Exception {
        final PluginResult answer = PluginExample.call(plugin, action, args);
        assertEquals(answer.getMessage(), status, answer.getStatus());
        return new JSONObject(answer.getMessage());
    }

    @Test
    public void accountActionsAnswerTheSdksResult() throws Exception {
        final JSONObject created = answer(OK, "accountCreate", "[\"ann@example.org\", \"secret-123\"]");
        assertEquals("ann@example.org", created.getString("emailAddress"));
        assertEquals(OK, PluginExample.call(plugin, "accountLogout", "[]").getStatus());
        final JSONObject error = answer(ERROR, "accountLogin", "[\"ann@example.org\", \"wrong-123\", false]");
        assertEquals(LoginError.DOMAIN_ACCOUNT_LOGIN + " " + LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                error.getString("domain") + " " + error.getInt("code"));
        final JSONObject login = answer(OK, "accountLogin", "[\"ann@example.org\", \"secret-123\", true]");
        assertEquals("SUCCESS", login.getString("loginResult"));
        final JSONObject status = answer(OK, "accountLoginStatus", "[]");
        assertEquals(true, status.getBoolean("loggedIn"));
        assertEquals(created.getString("accountId"), status.getJSONObject("userAccount").getString("accountId"));
    }

    @Test
    public void unknownActionIsRefusedAndMalformedArgumentsAnswerTheReadingError() throws Exception {
        final CallbackContext unused = new CallbackContext("callback-1", null);
        assertFalse(plugin.execute("accountDelete", new JSONArray(), unused));
        final PluginResult answer = PluginExample.call(plugin, "accountLogin", "[\"ann@example.org\"]");
        assertEquals(ERROR + " " + Constants.ERROR_READING_JSON, answer.getStatus() + " " + answer.getStrMessage());
    }
}
