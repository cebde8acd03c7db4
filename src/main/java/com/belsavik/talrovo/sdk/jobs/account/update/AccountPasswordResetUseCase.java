/*
 * Requests a password reset for an email address without any session token, sending a
 * PasswordResetRequest through the reset client. Each instance is tied to one email address and is
 * made by the nested Factory, so it fits the parameterless execute of UseCase. HTTP failures are
 * translated by UserServiceErrorMapper.
 */
package com.belsavik.talrovo.sdk.jobs.account.update;

import com.belsavik.talrovo.sdk.api.broker.account.password.AccountPasswordResetClient;
import com.belsavik.talrovo.sdk.internal.models.account.PasswordResetRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.UserServiceErrorMapper;

import javax.annotation.Nonnull;

/**
 * Has the user service send a password reset to the email address of an account. No login is
 * needed.
 */
public class AccountPasswordResetUseCase implements UseCase<Void> {

    @Nonnull
    private final AccountPasswordResetClient accountPasswordResetClient;
    @Nonnull
    private final String emailAddress;

    private AccountPasswordResetUseCase(
            @Nonnull final AccountPasswordResetClient accountPasswordResetClient,
            @Nonnull final String emailAddress) {
        this.accountPasswordResetClient = accountPasswordResetClient;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // No login check comes before this request, so a reset can be requested while logged out.
        final JobResult<Void> result =
                accountPasswordResetClient.getHttpJob(new PasswordResetRequest(emailAddress)).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, UserServiceErrorMapper.mapError(result.getFailure()));
        }
        // On success, the client's result is returned as is.
        return result;
    }

    /**
     * Holds the client; each call to create binds a new use case to a single email address.
     */
    public static class Factory {

        @Nonnull
        private final AccountPasswordResetClient accountPasswordResetClient;

        public Factory(@Nonnull final AccountPasswordResetClient accountPasswordResetClient) {
            this.accountPasswordResetClient = accountPasswordResetClient;
        }

        @Nonnull
        public AccountPasswordResetUseCase create(@Nonnull final String emailAddress) {
            return new AccountPasswordResetUseCase(accountPasswordResetClient, emailAddress);
        }
    }
}
