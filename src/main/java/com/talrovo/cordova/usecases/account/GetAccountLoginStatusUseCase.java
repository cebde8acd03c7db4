/*
 * Fetches the login status through the SDK's account use cases and answers the Cordova caller with
 * it. It takes no arguments. execute hands the SDK call to the executor as a lambda, and
 * LoginStatusUseCaseCallback turns the result into JSON for the callback context.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;

/**
 * Answers with the login status.
 */
public class GetAccountLoginStatusUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;

    public GetAccountLoginStatusUseCase(
            UseCaseExecutor useCaseExecutor,
            AndroidTalroVoSdk sdkInstance,
            CallbackContext callbackContext) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.callbackContext = callbackContext;
    }

    @Override
    public void execute() {
        // A new JsonConverter is built on each call and handed to the callback.
        useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().getLoginStatus(),
                new LoginStatusUseCaseCallback(callbackContext, new JsonConverter()));
    }
}
