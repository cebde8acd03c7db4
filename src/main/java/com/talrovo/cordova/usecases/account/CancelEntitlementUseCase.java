/*
 * Cancels an entitlement that JavaScript passes back as the JSON object it received earlier. The
 * argument is parsed on the calling thread. The SDK call then runs on the executor's thread pool,
 * and EntitlementUseCaseCallback sends the resulting entitlement, or the error, through the
 * callback context.
 */
package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cancels the entitlement given as the argument [entitlementSummary].
 */
public class CancelEntitlementUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;
    protected JsonConverter jsonConverter;
    private final JSONArray args;

    public CancelEntitlementUseCase(
            UseCaseExecutor useCaseExecutor,
            AndroidTalroVoSdk sdkInstance,
            CallbackContext callbackContext,
            JsonConverter jsonConverter,
            JSONArray args) {
        this.useCaseExecutor = useCaseExecutor;
        this.sdkInstance = sdkInstance;
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
        this.args = args;
    }

    @Override
    public void execute() {
        try {
            // getJSONObject(0) throws JSONException when the first argument is missing or not an
            // object. EntitlementJsonReader throws it when a required key is missing, so input
            // that cannot be read never reaches the SDK.
            EntitlementSummary entitlementSummary = EntitlementJsonReader.entitlementSummary(args.getJSONObject(0));
            // The lambda captures the parsed summary and runs later on the pool, so execute()
            // returns before the cancellation finishes.
            useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().cancelEntitlement(entitlementSummary),
                    new EntitlementUseCaseCallback(callbackContext, jsonConverter));
        } catch (JSONException e) {
            // Only argument parsing errors are caught here. Failures of the call reach the callback.
            callbackContext.error(Constants.ERROR_READING_JSON);
        }
    }
}
