/*
 * Signals an empty success once a ticket activation is confirmed, since the SDK hands back Void;
 * failures arrive through the inherited onError.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class TicketConfirmActivationCallback extends BaseUseCaseCallback<Void> {

    public TicketConfirmActivationCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }

}
