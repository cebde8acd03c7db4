/*
 * Signals an empty success once stored data is deleted, since the SDK hands back Void; failures
 * arrive through the inherited onError.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class StorageDeleteDataCallback extends BaseUseCaseCallback<Void> {

    public StorageDeleteDataCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }

}
