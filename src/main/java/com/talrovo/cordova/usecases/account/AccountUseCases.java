/*
 * Maps a Cordova action name to a newly built account use case, giving each one the shared
 * executor and SDK instance plus the callback context that receives its result. Only use cases
 * that read plugin arguments get args, and only those that convert results get the JsonConverter.
 * The factory builds but does not run the use case; the caller must call execute() on the returned
 * object.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;

public class AccountUseCases {


    /**
     * Shared by every use case this factory creates; the factory keeps no per-call state, so one
     * instance can serve any number of actions.
     */
    private final UseCaseExecutor useCaseExecutor;
    private final AndroidTalroVoSdk sdkInstance;
    private final JsonConverter jsonConverter;

    public AccountUseCases(UseCaseExecutor useCaseExecutor, AndroidTalroVoSdk sdkInstance,
                           JsonConverter jsonConverter) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.jsonConverter = jsonConverter;
    }

    /**
     * Returns a new use case on each call, or null when the action is not one of the names below.
     * A null action throws NullPointerException from the string switch.
     */
    public BaseUseCase getUseCase(String action, JSONArray args, CallbackContext callbackContext) {
        switch (action) {
            case "accountLoginStatus":
                return new GetAccountLoginStatusUseCase(useCaseExecutor, sdkInstance, callbackContext);
            case "accountCreate":
                return new CreateAccountUseCase(useCaseExecutor, sdkInstance, callbackContext, args);
            case "accountLogin":
                return new LoginAccountUseCase(useCaseExecutor, sdkInstance, callbackContext, args);
            case "accountLoginWithExternalToken":
                return new LoginWithExternalTokenUseCase(useCaseExecutor, sdkInstance, callbackContext, args);
            case "accountLoginWithAuthCode":
                return new LoginWithAuthCodeUseCase(useCaseExecutor, sdkInstance, callbackContext, args);
            case "accountLogout":
                // Logout takes the converter but no args, while the login variants above take args
                // but no converter.
                return new LogoutAccountUseCase(useCaseExecutor, sdkInstance, callbackContext, jsonConverter);
            case "accountHistory":
                return new GetAccountHistoryUseCase(useCaseExecutor, sdkInstance, callbackContext,
                        jsonConverter, args);
            case "getAccountEntitlements":
                return new GetAccountEntitlementsUseCase(useCaseExecutor, sdkInstance,
                        callbackContext, jsonConverter);
            case "createEntitlement":
                return new CreateEntitlementUseCase(useCaseExecutor, sdkInstance,
                        callbackContext, jsonConverter, args);
            case "updateEntitlement":
                return new UpdateEntitlementUseCase(useCaseExecutor, sdkInstance, callbackContext,
                        jsonConverter, args);
            case "cancelEntitlement":
                return new CancelEntitlementUseCase(useCaseExecutor, sdkInstance, callbackContext,
                        jsonConverter, args);
            case "getRewardsMagicLink":
                // Like the login-status and product-restriction lookups, this use case receives
                // neither args nor the converter, so no arguments sent with the action are read.
                return new GetRewardsMagicLinkUseCase(useCaseExecutor, sdkInstance, callbackContext);
            case "accountResetPassword":
                return new ResetAccountPasswordUseCase(useCaseExecutor, sdkInstance, callbackContext, jsonConverter, args);
            case "getAvailableProductRestrictions" :
                return new GetAvailableProductRestrictionsUseCase(useCaseExecutor, sdkInstance, callbackContext);
            case "accountChangePassword":
                return new ChangeAccountPasswordUseCase(useCaseExecutor, sdkInstance, callbackContext, jsonConverter, args);
            // Names are matched exactly, so a name that differs only in letter case also ends up
            // here.
            default:
                return null;
        }
    }
}
