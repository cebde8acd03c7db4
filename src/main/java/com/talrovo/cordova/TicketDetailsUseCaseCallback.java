/*
 * Converts ticket details to JSON and returns them to the JavaScript caller.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.ticket.TicketDetails;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class TicketDetailsUseCaseCallback extends BaseUseCaseCallback<TicketDetails> {

    public TicketDetailsUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(TicketDetails response) {
        try {
            callbackContext.success(jsonConverter.ticketDetailsToJson(response));
        } catch (JSONException e) {
            // A conversion failure sends the fixed fallback text, not the exception message.
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

}
