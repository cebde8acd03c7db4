/*
 * Fetches the rewards magic link and answers the Cordova caller with it. It reads no arguments.
 * execute hands the SDK call to the executor as a lambda together with a StringUseCaseCallback.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;

/**
 * Answers with the magic link to the user's rewards.
 */
public class GetRewardsMagicLinkUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;

    public GetRewardsMagicLinkUseCase(
            UseCaseExecutor useCaseExecutor,
            AndroidTalroVoSdk sdkInstance,
            CallbackContext callbackContext) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.callbackContext = callbackContext;
    }

    @Override
    public void execute() {
        // The link is a plain string, so StringUseCaseCallback sends it to the caller as it is,
        // with no JSON conversion.
        useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().getRewardsMagicLink(),
                new StringUseCaseCallback(callbackContext, new JsonConverter()));
    }
}
