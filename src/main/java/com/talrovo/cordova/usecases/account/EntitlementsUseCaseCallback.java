/*
 * Sends a list of entitlements to JavaScript: the SDK's response is converted to a JSON array with
 * JsonConverter and sent as a success through the callback context.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.BaseUseCaseCallback;
import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

/**
 * Answers with the account's entitlements as a JSON array.
 */
public class EntitlementsUseCaseCallback extends BaseUseCaseCallback<List<EntitlementSummary>> {

    public EntitlementsUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(List<EntitlementSummary> response) {
        try {
            // Each entitlement becomes one object in the array, in list order, and an empty list
            // sends [].
            callbackContext.success(jsonConverter.entitlementSummaryListToJson(response));
        } catch (JSONException e) {
            // If any element fails to convert, the whole answer becomes this error message.
            callbackContext.error(Constants.ERROR_CREATING_JSON);
        }
    }
}
