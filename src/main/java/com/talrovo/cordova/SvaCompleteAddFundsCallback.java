/*
 * Converts the response from completing a stored value top-up to JSON and returns it to the
 * JavaScript caller.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.storedvalue.TopUpResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class SvaCompleteAddFundsCallback extends BaseUseCaseCallback<TopUpResponse> {

    public SvaCompleteAddFundsCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(TopUpResponse response) {
        try {
            callbackContext.success(jsonConverter.topUpResponseToJson(response));
        } catch (JSONException e) {
            // A conversion failure sends the fixed fallback text, not the exception message.
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }

}
