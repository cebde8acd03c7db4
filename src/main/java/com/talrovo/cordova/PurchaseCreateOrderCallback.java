/*
 * Keeps a newly created order summary in ObjectStorage and returns it to the JavaScript caller as
 * JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseCreateOrderCallback extends BaseUseCaseCallback<OrderSummary> {

    public PurchaseCreateOrderCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(OrderSummary response) {
        try {
            // Stored before conversion, so the summary stays in ObjectStorage even when conversion
            // fails and the fallback error is sent; PurchaseUpdateOrderCallback later overwrites
            // this same field.
            ObjectStorage.orderSummary = response;
            callbackContext.success(jsonConverter.orderSummaryToJson(response));
        } catch (JSONException e) {
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

}
