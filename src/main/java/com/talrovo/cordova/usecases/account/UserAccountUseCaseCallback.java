/*
 * Sends a created UserAccount to the Cordova caller as the JSON object built by the injected
 * converter. If building that object throws JSONException, onResponse reports ERROR_CREATING_JSON
 * instead of success. Either way it answers once.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.models.account.UserAccount;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

/**
 * Answers with the created user account as JSON.
 */
public class UserAccountUseCaseCallback extends BaseUseCaseCallback<UserAccount> {

    public UserAccountUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(UserAccount response) {
        try {
            callbackContext.success(jsonConverter.userAccountToJson(response));
        } catch (JSONException e) {
            callbackContext.error(Constants.ERROR_CREATING_JSON);
        }
    }
}
