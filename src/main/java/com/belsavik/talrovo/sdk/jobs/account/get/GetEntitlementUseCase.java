/*
 * Fetches the entitlement list for the logged-in user. A session token is first obtained from
 * GetSessionTokenJob, then sent in a SessionRequest to the entitlements client, and the list from
 * the response is returned. Token failures pass through unchanged, while HTTP failures are
 * translated by UserServiceErrorMapper.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.api.broker.account.entitlement.GetEntitlementsClient;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementsResponse;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.UserServiceErrorMapper;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the entitlements of the logged-in account, its tokens' included.
 */
public class GetEntitlementUseCase implements UseCase<List<EntitlementSummary>> {

    @Nonnull
    private final GetEntitlementsClient getEntitlementsClient;
    @Nonnull
    private final GetSessionTokenJob getSessionTokenJob;

    public GetEntitlementUseCase(
            @Nonnull final GetEntitlementsClient getEntitlementsClient,
            @Nonnull final GetSessionTokenJob getSessionTokenJob) {
        this.getEntitlementsClient = getEntitlementsClient;
        this.getSessionTokenJob = getSessionTokenJob;
    }

    @Nonnull
    @Override
    public JobResult<List<EntitlementSummary>> execute() {
        // No request is sent without a token; when nobody is logged in, the caller receives the
        // AccountError from GetSessionTokenJob as is.
        final JobResult<String> sessionToken = getSessionTokenJob.execute();
        if (sessionToken.hasFailed()) {
            return new JobResult<>(null, sessionToken.getFailure());
        }
        final JobResult<EntitlementsResponse> result =
                getEntitlementsClient.getHttpJob(new SessionRequest(sessionToken.getSuccess())).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, UserServiceErrorMapper.mapError(result.getFailure()));
        }
        // The success value is the response's entitlement list exactly as the client returned it,
        // and the failure slot is null.
        return new JobResult<>(result.getSuccess().getEntitlements(), null);
    }
}
