/*
 * Logs the user out by clearing local state first and then notifying the user service. Under the
 * token repository's lock, it reads the saved token, deletes it and deletes the stored account,
 * keeping the token value so the logout request can be sent after the lock is released. The
 * network call runs outside the lock, so other users of that lock are not blocked while it is in
 * flight. Failures come back as AccountError: 900 for storage failures, CODE_NOT_LOGGED_IN when no
 * token is saved, and 200 when the logout request fails.
 */
package com.belsavik.talrovo.sdk.jobs.account.logout;

import com.belsavik.talrovo.sdk.api.broker.account.logout.AccountLogoutClient;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Ends the session: the session token and the account are removed from the device, then the user
 * service is told to end the session. With no session saved there is nothing to log out of.
 */
public class AccountLogoutUseCase {

    @Nonnull
    private final AccountLogoutClient accountLogoutClient;
    @Nonnull
    private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull
    private final PlatformCredentialStorage credentialStorage;

    public AccountLogoutUseCase(
            @Nonnull final AccountLogoutClient accountLogoutClient,
            @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
            @Nonnull final PlatformCredentialStorage credentialStorage) {
        this.accountLogoutClient = accountLogoutClient;
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.credentialStorage = credentialStorage;
    }

    @Nonnull
    public JobResult<Void> execute() {
        // Declared outside the synchronized block so that the token read under the lock is still
        // available for the logout request after the block ends.
        final AuthenticationToken token;
        synchronized (authenticationTokenRepository.getLock()) {
            final JobResult<AuthenticationToken> tokenResult = authenticationTokenRepository.getToken();
            if (tokenResult.hasFailed()) {
                return notifyError(900, "Unexpected error.", tokenResult);
            }
            token = tokenResult.getSuccess();
            // Only the token's presence is checked here, so an expired token still leads to local
            // deletion and a logout request.
            if (token == null) {
                return new JobResult<>(null, new AccountError(
                        AccountError.CODE_NOT_LOGGED_IN, "There is no user logged in.", null));
            }
            final JobResult<Void> deleteTokenResult = authenticationTokenRepository.deleteToken();
            if (deleteTokenResult.hasFailed()) {
                return notifyError(900, "Unexpected error.", deleteTokenResult);
            }
            final Result<Void> deleteAccountResult =
                    credentialStorage.deleteCredential(SaveUserAccountJob.CREDENTIAL_USER_ACCOUNT);
            if (deleteAccountResult.hasFailed()) {
                return new JobResult<>(null, new AccountError(900, "Unexpected error.",
                        deleteAccountResult.getFailure()));
            }
        }
        // By this point the token and the account are already removed from the device, so the user
        // stays logged out locally even when this request fails and error 200 is returned.
        final JobResult<Void> logoutResult =
                accountLogoutClient.getHttpJob(new SessionRequest(token.getToken())).execute();
        if (logoutResult.hasFailed()) {
            return notifyError(200, "Underlying network error.", logoutResult);
        }
        return new JobResult<>(null, null);
    }

    /**
     * Wraps the failure of any JobResult as the cause of a new AccountError with the given code
     * and message.
     */
    @Nonnull
    private static JobResult<Void> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String message,
            @Nonnull final JobResult<?> failed) {
        return new JobResult<>(null, new AccountError(code, message, failed.getFailure()));
    }
}
