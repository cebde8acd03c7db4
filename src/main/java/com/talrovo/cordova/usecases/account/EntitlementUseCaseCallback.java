/*
 * Sends one entitlement to JavaScript: the SDK's EntitlementSummary response is converted with
 * JsonConverter and passed to the callback context as a success. The cancel and create entitlement
 * use cases share it.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

/**
 * Answers with the created, updated or cancelled entitlement as JSON.
 */
public class EntitlementUseCaseCallback extends BaseUseCaseCallback<EntitlementSummary> {

    public EntitlementUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(EntitlementSummary response) {
        try {
            // The success carries the entitlement as a JSONObject, with the same keys that
            // EntitlementJsonReader accepts back.
            callbackContext.success(jsonConverter.entitlementSummaryToJson(response));
        } catch (JSONException e) {
            // If conversion fails, a fixed error message is sent instead of a partial object.
            callbackContext.error(Constants.ERROR_CREATING_JSON);
        }
    }
}
