/*
 * Turns a call from the Cordova bridge into an SDK request that ties a smart card to the account,
 * then hands the outcome back through the callback context. It parses a required card number and
 * an optional cardholder name from the argument array, queues the SDK call on the use case
 * executor, and passes the result to the account token callback, which reports the returned token
 * list as JSON.
 */
package com.talrovo.cordova.usecases.accountbasedticketing;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.talrovo.cordova.usecases.Constants;
import com.talrovo.cordova.usecases.JsonHelper;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

public class AssociateSmartCardV2UseCase implements BaseUseCase {
    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;
    protected JsonConverter jsonConverter;
    private JSONArray args;

    public AssociateSmartCardV2UseCase(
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
            // getString fails when index 0 is missing or unreadable, sending the flow to the catch
            // block before the SDK is ever called.
            String cardNumber = args.getString(0);
            // Index 1 is optional: JSON null yields a null cardholder name, which is passed
            // straight to the SDK.
            String cardholderName = JsonHelper.getStringOrNull(args, 1);

            // Both arguments are read before the lambda is built, so parsing errors are reported
            // at once and the executor only ever receives a fully formed request.
            useCaseExecutor.execute(
                    () -> sdkInstance
                            .getAccountBasedTicketingUseCases()
                            .associateSmartCard(cardNumber, cardholderName),
                    new GetAllAccountTokensV1UseCaseCallback(callbackContext, jsonConverter));
        } catch (JSONException e) {
            // This catch only covers argument parsing; failures of the SDK call itself come back
            // through the callback as a failed result.
            callbackContext.error(Constants.ERROR_READING_JSON);
        }
    }
}
