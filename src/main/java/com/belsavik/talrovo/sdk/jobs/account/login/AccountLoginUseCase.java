package com.belsavik.talrovo.sdk.jobs.account.login;

import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;

import javax.annotation.Nonnull;

/**
 * Logs into an existing account with its username and password.
 */
public class AccountLoginUseCase {

    @Nonnull
    private final OpenSessionJob openSessionJob;

    public AccountLoginUseCase(@Nonnull final OpenSessionJob openSessionJob) {
        this.openSessionJob = openSessionJob;
    }

    /**
     * @param rememberLogin asks the user service for a long-lived session rather than a short one.
     * @return A {@link JobResult}: Success: the login response. Failure: a {@link LoginError}.
     */
    @Nonnull
    public JobResult<LoginResponse> login(
            @Nonnull final String username,
            @Nonnull final String password,
            final boolean rememberLogin) {
        return openSessionJob.login(
                new AccountLoginRequest(username, password, null, rememberLogin),
                LoginError.CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_ACCOUNT_LOGIN_RESPONSE);
    }
}
