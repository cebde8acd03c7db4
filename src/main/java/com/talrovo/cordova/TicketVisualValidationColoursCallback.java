/*
 * Asks the received generator to calculate visual validation colours, converts them to JSON and
 * returns them to the JavaScript caller.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.jobs.visval.VisualValidationColoursGenerator;

import org.apache.cordova.CallbackContext;

public class TicketVisualValidationColoursCallback extends BaseUseCaseCallback<VisualValidationColoursGenerator> {

    public TicketVisualValidationColoursCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(VisualValidationColoursGenerator response) {
        // This conversion call throws no checked JSONException, so there is no try block or
        // fallback error reply, unlike the other converting callbacks.
        callbackContext.success(jsonConverter.visualValidationColoursToJson(response.calculateColours()));
    }

}
