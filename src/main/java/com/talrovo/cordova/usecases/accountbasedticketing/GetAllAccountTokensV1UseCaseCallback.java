/*
 * Reports the result of an SDK request that yields account tokens to the Cordova caller. A failed
 * result is sent as error JSON, a successful one as the token list converted to JSON, and if
 * either conversion throws JSONException a fixed error constant is sent instead. Each result
 * therefore leads to exactly one success or error call on the callback context.
 */
package com.talrovo.cordova.usecases.accountbasedticketing;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.Constants;
import com.belsavik.talrovo.sdk.UseCaseResult;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;

public class GetAllAccountTokensV1UseCaseCallback implements UseCaseExecutor.Callback<List<AccountToken>> {

    protected CallbackContext callbackContext;
    protected JsonConverter jsonConverter;

    public GetAllAccountTokensV1UseCaseCallback(CallbackContext callbackContext, JsonConverter jsonConverter) {
        this.callbackContext = callbackContext;
        this.jsonConverter = jsonConverter;
    }

    @Override
    public void execute(UseCaseResult<List<AccountToken>> useCaseResult) {
        try {
            // Failure is tested first, so getResponse is only read on a result that did not fail.
            if (useCaseResult.hasFailed()) {
                callbackContext.error(jsonConverter.errorToJson(useCaseResult.getError()));
            } else {
                List<AccountToken> accountTokens = useCaseResult.getResponse();
                callbackContext.success(jsonConverter.travelTokenListToJson(accountTokens));
            }
        } catch (JSONException e) {
            // Covers conversion of both the error and the token list, so success is never called
            // when building its JSON fails.
            callbackContext.error(Constants.ERROR_CREATING_JSON);
        }
    }
}
