/*
 * Fetches the logged-in account's tokens from the backend and wraps the parsed list in
 * AccountTokensInfo. The account id comes from AbtCommons, and readBody checks the response with
 * status 200 and CODE_TOKEN_NOT_FOUND. The first failure is returned unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.abt.AccountTokensHttpJobs;
import com.belsavik.talrovo.sdk.models.abt.AccountTokensInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Every token of the logged-in account, as the backend holds them.
 */
public class GetAccountTokensInfoUseCase {

    @Nonnull private final AbtCommons abtCommons;
    @Nonnull private final AccountTokensHttpJobs accountTokensHttpJobs;

    public GetAccountTokensInfoUseCase(@Nonnull final AbtCommons abtCommons,
                                       @Nonnull final AccountTokensHttpJobs accountTokensHttpJobs) {
        this.abtCommons = abtCommons;
        this.accountTokensHttpJobs = accountTokensHttpJobs;
    }

    @Nonnull
    public JobResult<AccountTokensInfo> getAccountTokensInfo() {
        final JobResult<String> accountIdResult = abtCommons.getAccountId();
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        // readBody sits outside the try because it reports problems as a failed result; only the
        // parse below can throw JSONException.
        final JobResult<String> body = abtCommons.readBody(
                accountTokensHttpJobs.getAccountTokens(accountIdResult.getSuccess()), 200,
                AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND);
        if (body.hasFailed()) {
            return new JobResult<>(null, body.getFailure());
        }
        try {
            return new JobResult<>(new AccountTokensInfo(abtCommons.parseAccountTokens(body.getSuccess())), null);
        } catch (JSONException e) {
            return AbtCommons.notifyJsonError(e);
        }
    }
}
