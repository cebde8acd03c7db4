/*
 * Logs in with an external account token and a remember flag read from the Cordova arguments, then
 * reports the login response. Both arguments are parsed before the SDK is touched, so a bad one
 * ends in ERROR_READING_JSON without a login attempt. The answer goes through
 * LoginAccountUseCaseCallback, the same path a password login uses, so both send the same JSON
 * shape.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Logs in with an external account token, from the arguments [externalToken, rememberLogin].
 */
public class LoginWithExternalTokenUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;
    private final JSONArray args;

    public LoginWithExternalTokenUseCase(
            UseCaseExecutor useCaseExecutor,
            AndroidTalroVoSdk sdkInstance,
            CallbackContext callbackContext,
            JSONArray args) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.callbackContext = callbackContext;
        this.args = args;
    }

    @Override
    public void execute() {
        try {
            // The token is passed through unchecked. getString throws only when index 0 is
            // missing.
            String externalToken = args.getString(0);
            // org.json accepts a JSON boolean or the string "true" or "false" in any case. Any
            // other value, or a missing second argument, throws and is reported as
            // ERROR_READING_JSON.
            boolean rememberLogin = args.getBoolean(1);
            useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().loginWithExternalToken(externalToken, rememberLogin),
                    new LoginAccountUseCaseCallback(callbackContext));
        } catch (JSONException e) {
            // Only argument parsing errors are caught here. Failures of the call reach the callback.
            callbackContext.error(Constants.ERROR_READING_JSON);
        }
    }
}
