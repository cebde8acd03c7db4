/*
 * Fetches the product restrictions available to the logged-in account. It gets a session token
 * from GetSessionTokenJob, sends it in a SessionRequest through the HTTP job of the
 * GetProductRestrictionsClient, and unwraps the restriction list from the response. A session
 * token failure is returned unchanged, and a client failure is mapped through
 * UserServiceErrorMapper.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.api.broker.account.entitlement.GetProductRestrictionsClient;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionsResponse;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.UserServiceErrorMapper;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Lists the product restrictions the logged-in account can still take an entitlement for.
 */
public class GetAvailableProductRestrictionsUseCase implements UseCase<List<ProductRestriction>> {

    @Nonnull
    private final GetProductRestrictionsClient getProductRestrictionsClient;
    @Nonnull
    private final GetSessionTokenJob getSessionTokenJob;

    public GetAvailableProductRestrictionsUseCase(
            @Nonnull final GetProductRestrictionsClient getProductRestrictionsClient,
            @Nonnull final GetSessionTokenJob getSessionTokenJob) {
        this.getProductRestrictionsClient = getProductRestrictionsClient;
        this.getSessionTokenJob = getSessionTokenJob;
    }

    @Nonnull
    @Override
    public JobResult<List<ProductRestriction>> execute() {
        // No request is made without a session token, and this failure is returned without going
        // through UserServiceErrorMapper.
        final JobResult<String> sessionToken = getSessionTokenJob.execute();
        if (sessionToken.hasFailed()) {
            return new JobResult<>(null, sessionToken.getFailure());
        }
        final JobResult<ProductRestrictionsResponse> result =
                getProductRestrictionsClient.getHttpJob(new SessionRequest(sessionToken.getSuccess())).execute();
        if (result.hasFailed()) {
            // Only client failures are mapped to account errors; for example, an unavailable
            // restriction becomes CODE_PRODUCT_RESTRICTION_NOT_AVAILABLE.
            return new JobResult<>(null, UserServiceErrorMapper.mapError(result.getFailure()));
        }
        // The caller receives the list alone, not the response that wraps it.
        return new JobResult<>(result.getSuccess().getProductRestrictions(), null);
    }
}
