/*
 * Changes the password of the logged-in user. It gets a session token from GetSessionTokenJob and
 * sends it, with the current and new passwords, in a PasswordChangeRequest. Token failures are
 * returned as they are; HTTP failures go through UserServiceErrorMapper.
 */
package com.belsavik.talrovo.sdk.jobs.account.update;

import com.belsavik.talrovo.sdk.api.broker.account.password.AccountPasswordChangeClient;
import com.belsavik.talrovo.sdk.internal.models.account.PasswordChangeRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.UserServiceErrorMapper;
import com.belsavik.talrovo.sdk.jobs.account.get.GetSessionTokenJob;

import javax.annotation.Nonnull;

/**
 * Changes the logged-in account's password; the user service refuses a wrong current password.
 */
public class AccountPasswordChangeUseCase {

    @Nonnull
    private final AccountPasswordChangeClient accountPasswordChangeClient;
    @Nonnull
    private final GetSessionTokenJob getSessionTokenJob;

    public AccountPasswordChangeUseCase(
            @Nonnull final AccountPasswordChangeClient accountPasswordChangeClient,
            @Nonnull final GetSessionTokenJob getSessionTokenJob) {
        this.accountPasswordChangeClient = accountPasswordChangeClient;
        this.getSessionTokenJob = getSessionTokenJob;
    }

    @Nonnull
    public JobResult<Void> execute(@Nonnull final String password, @Nonnull final String newPassword) {
        // A session token is required before any request is sent; with nobody logged in, the
        // caller gets CODE_NOT_LOGGED_IN and the passwords are never transmitted.
        final JobResult<String> sessionToken = getSessionTokenJob.execute();
        if (sessionToken.hasFailed()) {
            return new JobResult<>(null, sessionToken.getFailure());
        }
        final JobResult<Void> result = accountPasswordChangeClient.getHttpJob(
                new PasswordChangeRequest(sessionToken.getSuccess(), password, newPassword)).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, UserServiceErrorMapper.mapError(result.getFailure()));
        }
        // On success, the client's own result is returned unchanged.
        return result;
    }
}
