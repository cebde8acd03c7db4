/*
 * Decides from what is stored on the device, with no network call, whether a user counts as logged
 * in. It reads the session token from AuthenticationTokenRepository and compares its expiry with
 * CurrentTimeProvider. Only then does it read the saved account JSON from
 * PlatformCredentialStorage and convert it to a UserAccount. The whole check runs under the
 * repository's lock, so a concurrent login or logout that takes the same lock cannot change the
 * token between the reads. Storage failures and unreadable JSON come back as failures, which are
 * distinct from a logged-out status.
 */
package com.belsavik.talrovo.sdk.jobs.account.get;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Reads the login status from the device: logged in while a saved account and an unexpired
 * session token are both present, with that account; logged out, with no account, otherwise.
 */
public class GetLoginStatusUseCase implements UseCase<LoginStatus> {

    @Nonnull
    private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull
    private final PlatformCredentialStorage credentialStorage;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public GetLoginStatusUseCase(
            @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
            @Nonnull final PlatformCredentialStorage credentialStorage,
            @Nonnull final JsonConverter jsonConverter,
            @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.credentialStorage = credentialStorage;
        this.jsonConverter = jsonConverter;
        this.currentTimeProvider = currentTimeProvider;
    }

    @Nonnull
    @Override
    public JobResult<LoginStatus> execute() {
        // A caller that already holds the same lock object, as GetSessionTokenJob does around its
        // call here, can re-enter it, because Java monitors are reentrant.
        synchronized (authenticationTokenRepository.getLock()) {
            final JobResult<AuthenticationToken> tokenResult = authenticationTokenRepository.getToken();
            if (tokenResult.hasFailed()) {
                return new JobResult<>(null, tokenResult.getFailure());
            }
            final AuthenticationToken token = tokenResult.getSuccess();
            // An expiry equal to the current time already counts as expired: with an expiry of
            // 1000 and provide() returning 1000, the status is logged out. Expiry and provide()
            // must use the same time unit for this comparison to mean anything.
            if (token == null || token.getExpiry() <= currentTimeProvider.provide()) {
                return new JobResult<>(new LoginStatus(false, null), null);
            }
            final Result<String> accountResult =
                    credentialStorage.getCredential(SaveUserAccountJob.CREDENTIAL_USER_ACCOUNT);
            if (accountResult.hasFailed()) {
                return new JobResult<>(null, accountResult.getFailure());
            }
            // A valid token without a saved account is still reported as logged out, so both
            // pieces must be stored for a login to count.
            if (accountResult.getSuccess() == null) {
                return new JobResult<>(new LoginStatus(false, null), null);
            }
            try {
                final UserAccount userAccount =
                        jsonConverter.convert(accountResult.getSuccess(), UserAccount.class);
                return new JobResult<>(new LoginStatus(true, userAccount), null);
            } catch (JSONException e) {
                return new JobResult<>(null, new JsonError(e.getMessage()));
            }
        }
    }
}
