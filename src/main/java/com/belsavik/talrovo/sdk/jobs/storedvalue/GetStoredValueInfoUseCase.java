/*
 * Checks the stored value entitlement and login, then fetches the account's stored value as JSON
 * text through ETAHttpJobs. JsonConverter turns that text into StoredValueInfo. Every failure is a
 * PurchaseError. A missing entitlement and a user who is not logged in get their own codes. Login
 * status and conversion failures become unexpected errors.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJobs;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Gets the logged in user's stored value balance from the stored value account service.
 */
public class GetStoredValueInfoUseCase {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final ETAHttpJobs etaHttpJobs;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final ApiEntitlements apiEntitlements;

    GetStoredValueInfoUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                              @Nonnull final ETAHttpJobs etaHttpJobs,
                              @Nonnull final JsonConverter jsonConverter,
                              @Nonnull final ApiEntitlements apiEntitlements) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.etaHttpJobs = etaHttpJobs;
        this.jsonConverter = jsonConverter;
        this.apiEntitlements = apiEntitlements;
    }

    /**
     * Fails without a stored value entitlement or a logged in user; a failed request is wrapped as
     * an underlying network error.
     */
    @Nonnull
    public JobResult<StoredValueInfo> getStoredValueInfo() {
        // The entitlement is checked first, so an app without stored value makes no login status
        // call.
        if (!apiEntitlements.hasStoredValueAccount()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_STORED_VALUE_ENTITLEMENT_REQUIRED));
        }
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return new JobResult<>(null, PurchaseError.unexpectedError(loginStatusResult.getFailure()));
        }
        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        // A logged in status with no user account counts as not logged in, which keeps
        // getAccountId below from being called on null.
        if (!loginStatus.isLoggedIn() || loginStatus.getUserAccount() == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_TOP_UP_USER_NOT_LOGGED_IN));
        }
        // The account id is the only input; the reply is JSON text that is parsed below.
        final JobResult<String> result = etaHttpJobs.getStoredValue(loginStatus.getUserAccount().getAccountId());
        if (result.hasFailed()) {
            return new JobResult<>(null, PurchaseError.underlyingNetworkError(result.getFailure()));
        }
        try {
            // A JSONException from the conversion is wrapped as a JsonError carrying its message,
            // inside an unexpected PurchaseError.
            return new JobResult<>(jsonConverter.convert(result.getSuccess(), StoredValueInfo.class), null);
        } catch (JSONException e) {
            return new JobResult<>(null, PurchaseError.unexpectedError(new JsonError(e.getMessage())));
        }
    }
}
