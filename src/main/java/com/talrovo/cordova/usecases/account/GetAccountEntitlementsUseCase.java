/*
 * Fetches the account's entitlements through the SDK on the executor's thread pool.
 * EntitlementsUseCaseCallback then answers with them as a JSON array, or with the error.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;

/**
 * Answers with the account's entitlements.
 */
public class GetAccountEntitlementsUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;
    protected JsonConverter jsonConverter;

    public GetAccountEntitlementsUseCase(
            UseCaseExecutor useCaseExecutor,
            AndroidTalroVoSdk sdkInstance,
            CallbackContext callbackContext,
            JsonConverter jsonConverter) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void execute() {
        // This action takes no arguments, so nothing is parsed and no JSONException can occur
        // here. The call goes straight to the pool, and execute() returns before the answer
        // arrives.
        useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().getAccountEntitlements(),
                new EntitlementsUseCaseCallback(callbackContext, jsonConverter));
    }
}
