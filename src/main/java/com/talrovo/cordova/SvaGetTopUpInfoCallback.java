/*
 * Converts stored value top-up information to JSON and returns it to the JavaScript caller.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class SvaGetTopUpInfoCallback extends BaseUseCaseCallback<TopUpInfo> {

    public SvaGetTopUpInfoCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(TopUpInfo response) {
        try {
            callbackContext.success(jsonConverter.topUpInfoToJson(response));
        } catch (JSONException e) {
            // A conversion failure sends the fixed fallback text, not the exception message.
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

}
