/*
 * Converts stored value account information to JSON and returns it to the JavaScript caller.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class SvaGetStoredValueInfoCallback extends BaseUseCaseCallback<StoredValueInfo> {

    public SvaGetStoredValueInfoCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(StoredValueInfo response) {
        try {
            callbackContext.success(jsonConverter.storedValueInfoToJson(response));
        } catch (JSONException e) {
            // A conversion failure sends the fixed fallback text, not the exception message.
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }

}
