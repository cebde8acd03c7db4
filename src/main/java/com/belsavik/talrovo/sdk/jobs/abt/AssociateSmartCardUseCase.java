/*
 * Links a smart card, given by its public and private ids, a transport method and an optional
 * name, to the logged-in account and returns the account's token list parsed from the response. It
 * gets the account id through AbtCommons, sends the request through AccountTokensHttpJobs, checks
 * the response with readBody and parses it. It stops at the first failure and returns that failure
 * unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.abt;

import com.belsavik.talrovo.sdk.error.abt.AccountBasedTicketingError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.abt.AccountTokensHttpJobs;
import com.belsavik.talrovo.sdk.models.abt.AccountToken;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Associates a smart card with the logged-in account and answers the account's tokens, the new
 * card among them.
 */
public class AssociateSmartCardUseCase {

    @Nonnull private final AbtCommons abtCommons;
    @Nonnull private final AccountTokensHttpJobs accountTokensHttpJobs;

    public AssociateSmartCardUseCase(@Nonnull final AbtCommons abtCommons,
                                     @Nonnull final AccountTokensHttpJobs accountTokensHttpJobs) {
        this.abtCommons = abtCommons;
        this.accountTokensHttpJobs = accountTokensHttpJobs;
    }

    @Nonnull
    public JobResult<List<AccountToken>> associateSmartCard(
            @Nonnull final String publicId,
            @Nonnull final String privateId,
            @Nonnull final String transportMethod,
            @Nullable final String cardName
    ) {
        // Without an account id no request is sent; the failure of the id lookup becomes the
        // failure of this call.
        final JobResult<String> accountIdResult = abtCommons.getAccountId();
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        // Any JSONException in this block, from the request or the parse, becomes a JSON error
        // result through notifyJsonError.
        try {
            // readBody is given the status 200 and CODE_TOKEN_NOT_FOUND, and a failure it reports
            // is passed on as it is.
            final JobResult<String> body = abtCommons.readBody(accountTokensHttpJobs.associateSmartCard(
                    accountIdResult.getSuccess(), publicId, privateId, transportMethod, cardName), 200,
                    AccountBasedTicketingError.CODE_TOKEN_NOT_FOUND);
            if (body.hasFailed()) {
                return new JobResult<>(null, body.getFailure());
            }
            return new JobResult<>(abtCommons.parseAccountTokens(body.getSuccess()), null);
        } catch (JSONException e) {
            return AbtCommons.notifyJsonError(e);
        }
    }
}
