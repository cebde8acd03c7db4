/*
 * Sends the SDK's LoginStatus to the Cordova caller as the JSON object built by the injected
 * converter. onResponse succeeds with that object. If building it throws JSONException, onResponse
 * reports ERROR_CREATING_JSON instead, so a status that cannot be converted never reaches the
 * caller as a partial result.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

/**
 * Answers with the login status as JSON.
 */
public class LoginStatusUseCaseCallback extends BaseUseCaseCallback<LoginStatus> {

    public LoginStatusUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(LoginStatus response) {
        try {
            callbackContext.success(jsonConverter.loginStatusToJson(response));
        } catch (JSONException e) {
            callbackContext.error(Constants.ERROR_CREATING_JSON);
        }
    }
}
