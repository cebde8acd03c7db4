/*
 * Keeps a ticket refund preview in ObjectStorage and returns it to the JavaScript caller as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.models.ticket.RefundPreview;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class RequestTicketRefundPreviewCallback extends BaseUseCaseCallback<RefundPreview> {

    public RequestTicketRefundPreviewCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(RefundPreview response) {
        try {
            // Set before conversion, so it stays stored even if the JSON step fails;
            // ConfirmTicketRefundCallback clears this field after a confirmed refund.
            ObjectStorage.refundPreview = response;
            callbackContext.success(jsonConverter.refundPreviewToJson(response));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }

}
