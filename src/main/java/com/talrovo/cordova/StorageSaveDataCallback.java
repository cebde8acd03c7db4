/*
 * Signals an empty success once data is saved, since the SDK hands back Void; failures arrive
 * through the inherited onError.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class StorageSaveDataCallback extends BaseUseCaseCallback<Void> {

    public StorageSaveDataCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(Void response) {
        callbackContext.success();
    }

}
