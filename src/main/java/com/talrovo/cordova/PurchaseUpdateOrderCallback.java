/*
 * Replaces the order summary held in ObjectStorage with the updated one and returns it to the
 * JavaScript caller as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseUpdateOrderCallback extends BaseUseCaseCallback<OrderSummary> {

    public PurchaseUpdateOrderCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(OrderSummary response) {
        try {
            // Overwrites the summary saved by PurchaseCreateOrderCallback, and does so before
            // conversion, so a JSON failure still leaves the new summary stored.
            ObjectStorage.orderSummary = response;
            callbackContext.success(jsonConverter.orderSummaryToJson(response));
        } catch (JSONException e) {
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

}
