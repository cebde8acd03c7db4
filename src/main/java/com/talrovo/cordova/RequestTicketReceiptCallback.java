/*
 * Signals an empty success once a ticket receipt request completes, since the SDK hands back Void;
 * failures arrive through the inherited onError.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class RequestTicketReceiptCallback extends BaseUseCaseCallback<Void> {

    public RequestTicketReceiptCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }

}
