package com.belsavik.talrovo.sdk.jobs.account.login;

import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;

import javax.annotation.Nonnull;

/**
 * Logs into an existing account with a token from an external identity provider (such as the ID
 * token of an OAuth2 code grant) instead of a password.
 */
public class ExternalAccountLoginUseCase {

    @Nonnull
    private final OpenSessionJob openSessionJob;

    public ExternalAccountLoginUseCase(@Nonnull final OpenSessionJob openSessionJob) {
        this.openSessionJob = openSessionJob;
    }

    /**
     * @return A {@link JobResult}: Success: the login response. Failure: a {@link LoginError}.
     */
    @Nonnull
    public JobResult<LoginResponse> execute(@Nonnull final String externalToken, final boolean rememberLogin) {
        return openSessionJob.login(
                new AccountLoginRequest(null, null, externalToken, rememberLogin),
                LoginError.CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_LOGIN_WITH_EXTERNAL_TOKEN_RESPONSE);
    }
}
