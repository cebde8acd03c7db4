/*
 * Logs into an account with an authorization code. It reads the code, verifier, redirect URI and
 * client id from the first argument object, then hands the SDK login to the executor with a
 * callback that reports back to Cordova. Parsing is done first, so malformed input is reported
 * before any SDK work starts.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginWithAuthCodeUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;
    private final JSONArray args;

    public LoginWithAuthCodeUseCase(UseCaseExecutor useCaseExecutor,
                                    AndroidTalroVoSdk sdkInstance, CallbackContext callbackContext, JSONArray args) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.callbackContext = callbackContext;
        this.args = args;
    }

    @Override
    public void execute() {
        try {
            // A non-object first argument or any missing key raises JSONException, which sends
            // ERROR_READING_JSON.
            JSONObject jsonObject = args.getJSONObject(0);
            String authCode = jsonObject.getString("code");
            String codeVerifier = jsonObject.getString("codeVerifier");
            String redirectUri = jsonObject.getString("redirectUri");
            String issuer = jsonObject.getString("clientId");

            // The lambda defers the SDK call to the executor instead of running it inside
            // execute(); the client id goes in the issuer position, second of the four arguments.
            useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().loginWithAuthCode(authCode, issuer, codeVerifier, redirectUri),
                    new LoginAccountUseCaseCallback(callbackContext));

        } catch (JSONException ex) {
            callbackContext.error(Constants.ERROR_READING_JSON);
        }

    }
}
