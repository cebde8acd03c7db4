/*
 * Sends a new label, which may be null, for one token of the logged-in account and reports only
 * success or failure. The account id comes from AbtCommons, and readBody checks the response with
 * status 204 and CODE_TOKEN_NOT_FOUND.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.abt.AccountTokensHttpJobs;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Renames one of the logged-in account's tokens.
 */
public class UpdateTokenLabelUseCase {

    @Nonnull private final AbtCommons abtCommons;
    @Nonnull private final AccountTokensHttpJobs accountTokensHttpJobs;

    public UpdateTokenLabelUseCase(@Nonnull final AbtCommons abtCommons,
                                   @Nonnull final AccountTokensHttpJobs accountTokensHttpJobs) {
        this.abtCommons = abtCommons;
        this.accountTokensHttpJobs = accountTokensHttpJobs;
    }

    @Nonnull
    public JobResult<Void> updateTokenLabel(@Nonnull final String tokenId, @Nullable final String tokenLabel) {
        final JobResult<String> accountIdResult = abtCommons.getAccountId();
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        try {
            // readBody does not throw JSONException, so the catch covers building the
            // updateTokenLabel request, which can throw it.
            final JobResult<String> body = abtCommons.readBody(
                    accountTokensHttpJobs.updateTokenLabel(accountIdResult.getSuccess(), tokenId, tokenLabel), 204,
                    AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND);
            // A 204 reply carries no body, so a success carries no value.
            return body.hasFailed() ? new JobResult<>(null, body.getFailure()) : new JobResult<>(null, null);
        } catch (JSONException e) {
            return AbtCommons.notifyJsonError(e);
        }
    }
}
