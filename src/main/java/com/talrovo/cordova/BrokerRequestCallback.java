/*
 * Passes the string from a broker request straight to the JavaScript caller as a success result,
 * with no JSON conversion; errors go through the inherited onError.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class BrokerRequestCallback extends BaseUseCaseCallback<String> {

    public BrokerRequestCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(String response) {
        callbackContext.success(response);
    }

}
