package com.talrovo.cordova;

import com.talrovo.cordova.usecases.BaseUseCase;
import com.talrovo.cordova.usecases.account.AccountUseCases;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;
import com.belsavik.talrovo.sdk.exception.MissingSDKException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * The Cordova plugin over the SDK. The host app builds the SDK; the plugin finds that instance by
 * the brand id and environment given as the preferences TalrovoBrandId and TalrovoEnvironment in
 * config.xml, and runs each action on it.
 */
public class TalrovoPlugin extends CordovaPlugin {

    static final String PREFERENCE_BRAND_ID = "TalrovoBrandId";
    static final String PREFERENCE_ENVIRONMENT = "TalrovoEnvironment";

    private UseCaseExecutor useCaseExecutor;
    private JsonConverter jsonConverter;

    @Override
    protected void pluginInitialize() {
        useCaseExecutor = new UseCaseExecutor(cordova.getThreadPool());
        jsonConverter = new JsonConverter();
    }

    /**
     * Returns false for an action the plugin does not know, which Cordova reports as an invalid
     * action. The answer of a known action is sent later through the callback context.
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
        AndroidTalroVoSdk sdkInstance;
        try {
            sdkInstance = AndroidTalroVoSdk.getInstance(AndroidTalroVoSdk.Companion.getIdentifier(
                    preferences.getString(PREFERENCE_BRAND_ID, ""),
                    preferences.getString(PREFERENCE_ENVIRONMENT, "")));
        } catch (MissingSDKException e) {
            callbackContext.error(e.getMessage());
            return true;
        }
        BaseUseCase useCase = new AccountUseCases(useCaseExecutor, sdkInstance, jsonConverter)
                .getUseCase(action, args, callbackContext);
        if (useCase == null) {
            return false;
        }
        useCase.execute();
        return true;
    }
}
