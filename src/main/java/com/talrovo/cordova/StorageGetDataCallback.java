/*
 * Returns stored data to the JavaScript caller as a string made from the raw bytes; errors go
 * through the inherited onError.
 */
package com.talrovo.cordova;

import org.apache.cordova.CallbackContext;

public class StorageGetDataCallback extends BaseUseCaseCallback<byte[]> {

    public StorageGetDataCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        super(callbackContext, jsonConverter);
    }

    @Override
    public void onResponse(byte[] response) {
        // The String constructor without a charset decodes with the platform default charset.
        callbackContext.success(new String(response));
    }

}
