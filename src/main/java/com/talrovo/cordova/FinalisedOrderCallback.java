/*
 * Keeps a finalised order and its saved cards in the shared ObjectStorage fields, then returns the
 * order to the JavaScript caller as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class FinalisedOrderCallback extends BaseUseCaseCallback<FinalisedOrder> {

    public FinalisedOrderCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(FinalisedOrder response) {
        try {
            // Both fields are written before conversion, so they stay set even if the JSON step
            // fails; that failure sends the exception message rather than the shared fallback
            // text.
            ObjectStorage.finalisedOrder = response;
            ObjectStorage.savedCards = response.getAvailablePaymentOptions().getSavedCards();
            callbackContext.success(jsonConverter.finalisedOrderToJson(response));
        } catch (JSONException e) {
            callbackContext.error(e.getMessage());
        }
    }

}
