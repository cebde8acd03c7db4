/*
 * Obtains a rewards link for the logged-in user. It gets a session token from GetSessionTokenJob,
 * sends it in a SessionRequest to the rewards link client, and returns the link string from the
 * response. The class is not a UseCase, so callers invoke getRewardsMagicLink directly.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.api.broker.account.rewards.RewardsMagicLinkClient;
import com.belsavik.talrovo.sdk.internal.models.account.RewardsMagicLinkResponse;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.UserServiceErrorMapper;

import javax.annotation.Nonnull;

/**
 * Gets a one-time link that opens the logged-in account's rewards.
 */
public class GetRewardsMagicLinkUseCase {

    @Nonnull
    private final RewardsMagicLinkClient rewardsMagicLinkClient;
    @Nonnull
    private final GetSessionTokenJob getSessionTokenJob;

    public GetRewardsMagicLinkUseCase(
            @Nonnull final RewardsMagicLinkClient rewardsMagicLinkClient,
            @Nonnull final GetSessionTokenJob getSessionTokenJob) {
        this.rewardsMagicLinkClient = rewardsMagicLinkClient;
        this.getSessionTokenJob = getSessionTokenJob;
    }

    @Nonnull
    public JobResult<String> getRewardsMagicLink() {
        final JobResult<String> sessionToken = getSessionTokenJob.execute();
        if (sessionToken.hasFailed()) {
            return new JobResult<>(null, sessionToken.getFailure());
        }
        final JobResult<RewardsMagicLinkResponse> result =
                rewardsMagicLinkClient.getHttpJob(new SessionRequest(sessionToken.getSuccess())).execute();
        // Only failures of the HTTP job go through UserServiceErrorMapper; a token failure above
        // is returned untouched, so callers see AccountError codes when nobody is logged in.
        if (result.hasFailed()) {
            return new JobResult<>(null, UserServiceErrorMapper.mapError(result.getFailure()));
        }
        return new JobResult<>(result.getSuccess().getLink(), null);
    }
}
