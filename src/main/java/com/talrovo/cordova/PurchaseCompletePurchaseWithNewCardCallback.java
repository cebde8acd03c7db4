/*
 * Signals an empty success once a purchase with a new card completes, since the SDK hands back
 * Void; failures arrive through the inherited onError.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class PurchaseCompletePurchaseWithNewCardCallback extends BaseUseCaseCallback<Void> {

    public PurchaseCompletePurchaseWithNewCardCallback(CallbackContext context, JsonConverter jsonConverter) {
        super(context, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }

}
