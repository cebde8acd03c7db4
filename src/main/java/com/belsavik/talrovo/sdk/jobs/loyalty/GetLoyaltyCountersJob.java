/*
 * Fetches the logged-in account's loyalty counters with the requested statuses and parses the
 * response body into a LoyaltyCountersInternal. getLoyaltyCounters resolves the account id, makes
 * the HTTP call through the shared LoyaltyCommons helper, and then converts the JSON. Any
 * LoyaltyDomainException raised along the way, including one that wraps a JSON parse error, comes
 * back as a failed JobResult rather than propagating.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.loyalty.LoyaltyError;
import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCountersInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.loyalty.LoyaltyHttpJobs;

import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONException;

public class GetLoyaltyCountersJob {

    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final LoyaltyHttpJobs loyaltyCountersHttpJobs;

    public GetLoyaltyCountersJob(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final LoyaltyHttpJobs loyaltyCountersHttpJobs,
            @Nonnull final JsonConverter jsonConverter
    ) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.jsonConverter = jsonConverter;
        this.loyaltyCountersHttpJobs = loyaltyCountersHttpJobs;
    }

    /**
     * The account id is evaluated as an argument, so it is resolved before the HTTP request is
     * issued. On success the result carries the parsed counters and a null failure.
     */
    @Nonnull
    public JobResult<LoyaltyCountersInternal> getLoyaltyCounters(
            @Nonnull Set<String> loyaltyCounterStatuses
    ) {
        try {
            final String httpJobsResponse = getLoyaltyHttpJobsResponse(
                    loyaltyCounterStatuses,
                    LoyaltyCommons.getAccountId(getLoginStatusUseCase));
            final LoyaltyCountersInternal counters = responseBodyToLoyaltyCountersInternal(httpJobsResponse);
            return new JobResult<>(counters, null);

        } catch (final LoyaltyError.LoyaltyDomainException e) {
            return LoyaltyError.notifyLoyaltyError(e.getFailure());
        }
    }

    /**
     * Hands the HTTP job's outcome to the shared helper together with 200 as the expected status,
     * and gets the body back as a string.
     */
    private String getLoyaltyHttpJobsResponse(
            Set<String> loyaltyCounterStatuses,
            String accountId) {
        return LoyaltyCommons.getLoyaltyHttpJobsResponse(
                loyaltyCountersHttpJobs.getLoyaltyCounters(accountId, loyaltyCounterStatuses),
                200);
    }

    /**
     * A JSONException is rethrown as a LoyaltyDomainException that wraps a JsonError holding the
     * parser's message. getLoyaltyCounters catches that exception type, so a malformed body ends
     * as a failed result instead of an exception.
     */
    private LoyaltyCountersInternal responseBodyToLoyaltyCountersInternal(String responseBody) {
        final LoyaltyCountersInternal counters;
        try {
            counters = jsonConverter.convert(responseBody, LoyaltyCountersInternal.class);
        } catch (final JSONException e) {
            throw new LoyaltyError.LoyaltyDomainException(new JsonError(e.getLocalizedMessage()));
        }
        return counters;
    }

}
