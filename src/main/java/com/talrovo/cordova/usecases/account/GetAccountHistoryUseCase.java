package com.talrovo.cordova.usecases.account;

import com.talrovo.cordova.JsonConverter;
import com.talrovo.cordova.UseCaseExecutor;
import com.talrovo.cordova.usecases.BaseUseCase;
import com.talrovo.cordova.usecases.Constants;
import com.talrovo.cordova.usecases.JsonHelper;
import com.belsavik.talrovo.sdk.AndroidTalroVoSdk;

import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Answers with a page of the account history, from the arguments [limit, asc_or_desc, startTime,
 * endTime]; the last three may be null, the times are milliseconds since the epoch.
 */
public class GetAccountHistoryUseCase implements BaseUseCase {

    protected UseCaseExecutor useCaseExecutor;
    protected AndroidTalroVoSdk sdkInstance;
    protected CallbackContext callbackContext;
    protected JsonConverter jsonConverter;
    private final JSONArray args;

    public GetAccountHistoryUseCase(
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
            int limit = args.getInt(0);
            // Passed on as the SDK's asc_or_desc parameter.
            String ascOrDesc = JsonHelper.getStringOrNull(args, 1);
            Date startDate = args.isNull(2) ? null : new Date(args.getLong(2));
            Date endDate = args.isNull(3) ? null : new Date(args.getLong(3));
            useCaseExecutor.execute(() -> sdkInstance.getAccountUseCases().getAccountHistory(limit, ascOrDesc, startDate, endDate),
                    new StringUseCaseCallback(callbackContext, jsonConverter));
        } catch (JSONException e) {
            // Only argument parsing errors are caught here. Failures of the call reach the callback.
            callbackContext.error(Constants.ERROR_READING_JSON);
        }
    }
}
