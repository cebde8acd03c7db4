package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;

import org.apache.cordova.CallbackContext;

/**
 * Answers with the SDK's string (the account history, the rewards magic link) as it is.
 */
public class StringUseCaseCallback extends BaseUseCaseCallback<String> {

    public StringUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(String response) {
        callbackContext.success(response);
    }
}
