package com.belsavik.talrovo.sdk.jobs.wallet.get;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;

import javax.annotation.Nonnull;

/**
 * Gets the id of this device's wallet: the id of this installation of the app, which the edge
 * tokens carry as their appId.
 */
public class GetWalletIdUseCase implements UseCase<String> {

    @Nonnull
    private final GetAppIdJob getAppIdJob;

    public GetWalletIdUseCase(@Nonnull final GetAppIdJob getAppIdJob) {
        this.getAppIdJob = getAppIdJob;
    }

    @Nonnull
    @Override
    public JobResult<String> execute() {
        return getAppIdJob.execute();
    }
}
