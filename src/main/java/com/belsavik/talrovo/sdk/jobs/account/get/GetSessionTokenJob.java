/*
 * Supplies the session token string that other account jobs send with their requests. Under the
 * token repository's lock, it first asks GetLoginStatusUseCase whether a user is logged in, which
 * requires both an unexpired token and a saved account, and then reads the token itself. Each
 * failure is wrapped in an AccountError: code 900 when the status or token read fails, and
 * CODE_NOT_LOGGED_IN when the status says logged out.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

/**
 * Gets the session token for a request made as the logged-in user; fails with
 * {@link AccountError#CODE_NOT_LOGGED_IN} while no user is logged in.
 */
public class GetSessionTokenJob {

    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final AuthenticationTokenRepository authenticationTokenRepository;

    public GetSessionTokenJob(
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final AuthenticationTokenRepository authenticationTokenRepository) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.authenticationTokenRepository = authenticationTokenRepository;
    }

    @Nonnull
    public JobResult<String> execute() {
        // Holding the lock across the status check and the token read keeps a logout that takes
        // the same lock from deleting the token in between; the getToken result below is
        // dereferenced with no null check of its own.
        synchronized (authenticationTokenRepository.getLock()) {
            final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
            if (loginStatusResult.hasFailed()) {
                return new JobResult<>(null, new AccountError(900, "Unexpected error.", loginStatusResult.getFailure()));
            }
            if (!loginStatusResult.getSuccess().isLoggedIn()) {
                return new JobResult<>(null, new AccountError(
                        AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.", null));
            }
            final JobResult<AuthenticationToken> tokenResult = authenticationTokenRepository.getToken();
            if (tokenResult.hasFailed()) {
                return new JobResult<>(null, new AccountError(900, "Unexpected error.", tokenResult.getFailure()));
            }
            return new JobResult<>(tokenResult.getSuccess().getToken(), null);
        }
    }
}
