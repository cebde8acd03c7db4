/*
 * Drives TalrovoPlugin the way Cordova would: start builds the SDK as the host app does, sets the
 * brand and environment preferences and initialises the plugin with a proxy CordovaInterface. call
 * sends one action with its JSON arguments and blocks until the plugin answers through its
 * CallbackContext. run plays a fixed script of calls in order, each waiting for its answer, so
 * later calls see the account state earlier ones left: create, logout, a login with a wrong
 * password, a good login, then status and restrictions. It prints the status name and message of
 * each answer, or "invalid action" when execute refuses it.
 */
package com.talrovo.cordova;

import static org.junit.Assert.assertTrue;

import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.stubs.AndroidKeyStoreStub;
import com.belsavik.talrovo.stubs.BackendStub;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README example: the host app builds the SDK against the backend stand-in, Cordova starts the
 * plugin and calls it; each answer is printed. Run: mvn -B -q test -Dtest=PluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class PluginExample {

    /** Builds the SDK as the host app does and starts the plugin as Cordova does. */
    static TalrovoPlugin start(final String hostname, final ExecutorService threadPool) {
        // The built SDK is not kept; build registers it under its identifier, and brand "brand"
        // and environment "test" match the two preferences set below.
        AndroidTalroVoSdk.builder()
                .setApplication(RuntimeEnvironment.getApplication())
                .setSdkConfiguration(new SdkConfiguration("brand", "Brand", "test", hostname, List.of(), "GB",
                        "app", "direct", true, new ApiEntitlements(Set.of()), new PurchaseModes(Set.of()), null))
                .build();
        final CordovaPreferences preferences = new CordovaPreferences();
        preferences.set("TalrovoBrandId", "brand");
        preferences.set("TalrovoEnvironment", "test");
        // the plugin asks its CordovaInterface only for the thread pool
        final CordovaInterface cordova = (CordovaInterface) Proxy.newProxyInstance(CordovaInterface.class.getClassLoader(),
                new Class<?>[]{CordovaInterface.class}, (proxy, method, args) ->
                        method.getName().equals("getThreadPool") ? threadPool : null);
        final TalrovoPlugin plugin = new TalrovoPlugin();
        // Initialised with a null web view.
        plugin.privateInitialize("Talrovo", cordova, null, preferences);
        return plugin;
    }

    /** Calls the action as Cordova does; gives its one answer, or null when the plugin does not know it. */
    static PluginResult call(final TalrovoPlugin plugin, final String action, final String args) throws Exception {
        // The latch and one-element array carry the answer out of the callback, which may run on a
        // pool thread; countDown happens-before the return from await, so answer[0] is visible
        // after it.
        final CountDownLatch answered = new CountDownLatch(1);
        final PluginResult[] answer = new PluginResult[1];
        // Only sendPluginResult is overridden; a second answer would overwrite the first, and
        // countDown on a released latch does nothing.
        final CallbackContext callbackContext = new CallbackContext("callback-1", null) {
            @Override
            public void sendPluginResult(final PluginResult pluginResult) {
                answer[0] = pluginResult;
                answered.countDown();
            }
        };
        // false means the plugin took no action, so there is nothing to wait for.
        if (!plugin.execute(action, new JSONArray(args), callbackContext)) {
            return null;
        }
        // Waits at most 20 seconds; with no answer by then assertTrue fails the test.
        assertTrue(answered.await(20, TimeUnit.SECONDS));
        return answer[0];
    }

    @Test
    public void run() throws Exception {
        AndroidKeyStoreStub.install();
        try (BackendStub backend = new BackendStub()) {
            final TalrovoPlugin plugin = start(backend.hostname(), Executors.newCachedThreadPool());
            // Arguments are JSON array text; the third login argument is a boolean.
            final String[][] calls = {{"accountCreate", "[\"ann@example.org\", \"secret-123\"]"},
                    {"accountLogout", "[]"},
                    {"accountLogin", "[\"ann@example.org\", \"wrong-123\", false]"},
                    {"accountLogin", "[\"ann@example.org\", \"secret-123\", true]"}, {"accountLoginStatus", "[]"},
                    {"getAvailableProductRestrictions", "[]"}, {"accountFly", "[]"}};
            for (final String[] c : calls) {
                final PluginResult answer = call(plugin, c[0], c[1]);
                // getStatus is used as an index into StatusMessages to print the status name.
                System.out.println(c[0] + " " + c[1] + " -> " + (answer == null ? "invalid action"
                        : PluginResult.StatusMessages[answer.getStatus()] + " " + answer.getMessage()));
            }
        }
    }
}
