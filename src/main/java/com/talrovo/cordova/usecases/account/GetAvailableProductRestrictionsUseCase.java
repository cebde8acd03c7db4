/*
 * Fetches the product restrictions available to the account and answers the Cordova caller with
 * them as a JSON array. It reads no arguments. execute wraps the SDK call in a lambda for the
 * executor and passes ProductRestrictionsUseCaseCallback, which converts the returned list.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;

/**
 * Answers with the product restrictions available to the account.
 */
public class GetAvailableProductRestrictionsUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;

    public GetAvailableProductRestrictionsUseCase(
            UseCaseExecutor useCaseExecutor,
            AndroidTalroVoSdk sdkInstance,
            CallbackContext callbackContext) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.callbackContext = callbackContext;
    }

    @Override
    public void execute() {
        // The call is passed as a lambda, so the executor decides when and on which thread the SDK
        // is queried. A conversion failure reaches the caller as ERROR_CREATING_JSON.
        useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().getAvailableProductRestrictions(),
                new ProductRestrictionsUseCaseCallback(callbackContext, new JsonConverter()));
    }
}
