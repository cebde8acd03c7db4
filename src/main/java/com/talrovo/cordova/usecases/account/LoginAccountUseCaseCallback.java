/*
 * Answers a login started by LoginAccountUseCase or LoginWithExternalTokenUseCase. It converts the
 * SDK's LoginResponse to JSON with a JsonConverter it creates itself and sends that as the success
 * result. If the conversion throws JSONException, ERROR_CREATING_JSON is sent instead, so
 * onResponse sends one answer or the other.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

/**
 * Answers a login, by password, external token or auth code, with the login response as JSON.
 */
public class LoginAccountUseCaseCallback extends BaseUseCaseCallback<LoginResponse> {

    public LoginAccountUseCaseCallback(CallbackContext callbackContext) {
        super(callbackContext, new JsonConverter());
    }

    @Override
    public void onResponse(LoginResponse response) {
        try {
            callbackContext.success(jsonConverter.loginResponseToJson(response));
        } catch (JSONException e) {
            callbackContext.error(Constants.ERROR_CREATING_JSON);
        }
    }
}
