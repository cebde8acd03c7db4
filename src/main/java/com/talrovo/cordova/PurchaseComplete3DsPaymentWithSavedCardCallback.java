/*
 * Returns the payment response from completing a 3-D Secure payment with a saved card to the
 * JavaScript caller as JSON built by the shared converter.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.purchase.PaymentResponse;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class PurchaseComplete3DsPaymentWithSavedCardCallback extends BaseUseCaseCallback<PaymentResponse> {

    public PurchaseComplete3DsPaymentWithSavedCardCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(PaymentResponse response) {
        try {
            callbackContext.success(jsonConverter.paymentResponseToJson(response));
        } catch (JSONException e) {
            // Unlike the callbacks using ERROR_CREATING_JSON, a conversion failure here sends the
            // exception's own message.
            callbackContext.error(e.getMessage());
        }
    }

}
