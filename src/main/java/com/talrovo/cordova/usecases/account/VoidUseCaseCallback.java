package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;

import org.apache.cordova.CallbackContext;

/**
 * Answers a call that returns no value (logout, password reset and change) with an empty success.
 */
public class VoidUseCaseCallback extends BaseUseCaseCallback<Void> {

    public VoidUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        // The call returns no value, so only an empty success is sent.
        callbackContext.success();
    }
}
