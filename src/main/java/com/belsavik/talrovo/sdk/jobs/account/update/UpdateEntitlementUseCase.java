/*
 * Changes one entitlement of the logged-in user through the update entitlement client, either by
 * setting its proof ID or by cancelling it. Both public methods go through the private update
 * method. It obtains a session token from GetSessionTokenJob, builds an EntitlementRequest, and
 * returns the EntitlementSummary that the service sends back.
 */
package com.belsavik.talrovo.sdk.jobs.account.update;

import com.belsavik.talrovo.sdk.api.broker.account.entitlement.UpdateEntitlementClient;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.UserServiceErrorMapper;
import com.belsavik.talrovo.sdk.jobs.account.get.GetSessionTokenJob;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Updates an entitlement of the logged-in account or of its tokens: sets its proof of payment, or
 * cancels it. The answer is the entitlement as updated.
 */
public class UpdateEntitlementUseCase {

    /**
     * The status value sent by cancelEntitlement; updateProofId sends a null status instead.
     */
    static final String STATUS_CANCELLED = "CANCELLED";

    @Nonnull
    private final UpdateEntitlementClient updateEntitlementClient;
    @Nonnull
    private final GetSessionTokenJob getSessionTokenJob;

    public UpdateEntitlementUseCase(
            @Nonnull final UpdateEntitlementClient updateEntitlementClient,
            @Nonnull final GetSessionTokenJob getSessionTokenJob) {
        this.updateEntitlementClient = updateEntitlementClient;
        this.getSessionTokenJob = getSessionTokenJob;
    }

    @Nonnull
    public JobResult<EntitlementSummary> updateProofId(
            @Nonnull final EntitlementSummary entitlementSummary,
            @Nonnull final String proofId) {
        return update(entitlementSummary, proofId, null);
    }

    @Nonnull
    public JobResult<EntitlementSummary> cancelEntitlement(@Nonnull final EntitlementSummary entitlementSummary) {
        return update(entitlementSummary, null, STATUS_CANCELLED);
    }

    @Nonnull
    private JobResult<EntitlementSummary> update(
            @Nonnull final EntitlementSummary entitlementSummary,
            @Nullable final String proofId,
            @Nullable final String status) {
        final JobResult<String> sessionToken = getSessionTokenJob.execute();
        if (sessionToken.hasFailed()) {
            return new JobResult<>(null, sessionToken.getFailure());
        }
        // Only the entitlement ID is taken from the summary, and the three middle arguments are
        // always null. updateProofId supplies a proofId with a null status, while
        // cancelEntitlement supplies a null proofId with CANCELLED.
        final JobResult<EntitlementSummary> result = updateEntitlementClient.getHttpJob(new EntitlementRequest(
                sessionToken.getSuccess(), entitlementSummary.getEntitlementId(), null, null, null, proofId, status))
                .execute();
        if (result.hasFailed()) {
            // Only HTTP failures are mapped here; a token failure from above passes through as the
            // AccountError from GetSessionTokenJob.
            return new JobResult<>(null, UserServiceErrorMapper.mapError(result.getFailure()));
        }
        return result;
    }
}
