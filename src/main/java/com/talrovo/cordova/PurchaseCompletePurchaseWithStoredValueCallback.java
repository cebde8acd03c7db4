/*
 * Converts the stored value payment response from a completed purchase to JSON and returns it to
 * the JavaScript caller.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.StoredValuePaymentResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseCompletePurchaseWithStoredValueCallback extends BaseUseCaseCallback<StoredValuePaymentResponse> {

    public PurchaseCompletePurchaseWithStoredValueCallback(CallbackContext context, JsonConverter jsonConverter) {
        super(context, jsonConverter);
    }

    @Override
    public void onResponse(StoredValuePaymentResponse response) {
        try {
            callbackContext.success(jsonConverter.storedValuePaymentResponseToJson(response));
        } catch (JSONException e) {
            // A conversion failure sends the fixed fallback text, not the exception message as the
            // 3-D Secure callbacks do.
            callbackContext.error(BaseUseCaseCallback.ERROR_CREATING_JSON);
        }
    }

}
