/*
 * Creates an entitlement for a product restriction, optionally tied to a line, for the logged-in
 * account or for one of its tokens. Both overloads end in the token variant. It first gets a
 * session token from GetSessionTokenJob, then sends an EntitlementRequest through the HTTP job of
 * the CreateEntitlementClient. A session token failure is returned as it is, while a client
 * failure is mapped to an account error through UserServiceErrorMapper.
 */
package com.belsavik.talrovo.sdk.jobs.account.create;

import com.belsavik.talrovo.sdk.api.broker.account.entitlement.CreateEntitlementClient;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.UserServiceErrorMapper;
import com.belsavik.talrovo.sdk.jobs.account.get.GetSessionTokenJob;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;
import com.belsavik.talrovo.sdk.models.account.ProductRestriction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Creates an entitlement applying a product restriction on a line, for the logged-in account or
 * for one of its tokens.
 */
public class CreateEntitlementUseCase {

    @Nonnull
    private final CreateEntitlementClient createEntitlementClient;
    @Nonnull
    private final GetSessionTokenJob getSessionTokenJob;

    public CreateEntitlementUseCase(
            @Nonnull final CreateEntitlementClient createEntitlementClient,
            @Nonnull final GetSessionTokenJob getSessionTokenJob) {
        this.createEntitlementClient = createEntitlementClient;
        this.getSessionTokenJob = getSessionTokenJob;
    }

    /**
     * An entitlement of the account itself.
     */
    @Nonnull
    public JobResult<EntitlementSummary> execute(
            @Nonnull final ProductRestriction productRestriction,
            @Nullable final String lineId) {
        // Passes a null token id to the token variant, so both entry points share one request
        // path.
        return execute(null, productRestriction, lineId);
    }

    /**
     * An entitlement of the account's token with the given id.
     */
    @Nonnull
    public JobResult<EntitlementSummary> execute(
            @Nullable final String tokenId,
            @Nonnull final ProductRestriction productRestriction,
            @Nullable final String lineId) {
        // Without a session token no request is sent, and this failure skips the error mapper.
        final JobResult<String> sessionToken = getSessionTokenJob.execute();
        if (sessionToken.hasFailed()) {
            return new JobResult<>(null, sessionToken.getFailure());
        }
        // Only the restriction's id is sent, not the whole ProductRestriction. The session token,
        // line id and token id fill their places, and the remaining three slots are null.
        final JobResult<EntitlementSummary> result = createEntitlementClient.getHttpJob(new EntitlementRequest(
                sessionToken.getSuccess(), null, productRestriction.getRestrictionId(), lineId, tokenId, null, null))
                .execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, UserServiceErrorMapper.mapError(result.getFailure()));
        }
        // On success the client's result is returned unchanged.
        return result;
    }
}
