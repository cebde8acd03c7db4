/*
 * Shared base for the SDK use-case callbacks: it holds the Cordova callback context and the JSON
 * converter that subclasses use in onResponse, and reports SDK errors passed to onError back to
 * JavaScript as JSON.
 */
package com.talrovo.cordova;

import com.belsavik.talrovo.sdk.UseCaseCallback;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public abstract class BaseUseCaseCallback<R> implements UseCaseCallback<R> {
    /**
     * Fixed fallback text sent when JSON conversion throws; subclasses in this package reuse it.
     */
    static String ERROR_CREATING_JSON = "Error creating JSON";

    protected CallbackContext callbackContext;
    protected JsonConverter jsonConverter;

    public BaseUseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void onError(com.belsavik.talrovo.sdk.error.Error error) {
        try {
            callbackContext.error(jsonConverter.errorToJson(error));
        } catch (JSONException e) {
            callbackContext.error(ERROR_CREATING_JSON);
        }
    }

}
