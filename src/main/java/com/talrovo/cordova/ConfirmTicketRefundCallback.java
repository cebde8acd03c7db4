/*
 * Reports a confirmed ticket refund as an empty success, first clearing the refund preview that
 * RequestTicketRefundPreviewCallback stored in ObjectStorage so it no longer stays in shared
 * state.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class ConfirmTicketRefundCallback extends BaseUseCaseCallback<Void> {

    public ConfirmTicketRefundCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        ObjectStorage.refundPreview = null;
        callbackContext.success();
    }

}
