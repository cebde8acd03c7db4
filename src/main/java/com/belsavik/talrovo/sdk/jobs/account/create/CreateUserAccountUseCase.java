/*
 * Creates a new user account from a username and password and stores the resulting session and
 * account on the device. execute first asks GetLoginStatusUseCase whether anyone is logged in and
 * stops if so. Otherwise it sends the credentials through the client's HTTP job. On success it
 * saves the session token from the response header and then the account details, both while
 * holding the token repository's lock. HTTP failures are translated by a BrokerHttpErrorMapper;
 * every other failure becomes an AccountError that wraps its cause. The nested Factory holds the
 * shared collaborators, so each use case instance only needs the credentials.
 */
package com.belsavik.talrovo.sdk.jobs.account.create;

import com.belsavik.talrovo.sdk.api.broker.account.create.CreateUserAccountClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.account.AccountError;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountRequest;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Each instance is bound to a single username and password pair; execute can be called on it
 * repeatedly with the same credentials.
 */
public class CreateUserAccountUseCase implements UseCase<UserAccount> {

    @Nonnull
    private final CreateUserAccountClient createUserAccountClient;
    @Nonnull
    private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull
    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull
    private final String username;
    @Nonnull
    private final String password;

    /**
     * Package-private, so callers outside the package obtain instances through Factory.create.
     */
    CreateUserAccountUseCase(
            @Nonnull final CreateUserAccountClient createUserAccountClient,
            @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
            @Nonnull final SaveUserAccountJob.Factory saveUserAccountJobFactory,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
            @Nonnull final String username,
            @Nonnull final String password) {
        this.createUserAccountClient = createUserAccountClient;
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.username = username;
        this.password = password;
    }

    /**
     * Executes a job to create and save a User Account.
     *
     * @return A {@link JobResult}: Success: The created User Account. Failure: An error
     * describing what went wrong.
     */
    @Nonnull
    @Override
    public JobResult<UserAccount> execute() {
        // Login status is checked before anything else, so no network request is made when the
        // lookup fails or a user is already logged in.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            // A failed lookup becomes an AccountError with code 900 that keeps the lookup's error
            // as its cause.
            return notifyError(
                    900,
                    "Unexpected error.",
                    loginStatusResult.getFailure());
        }

        final LoginStatus loginStatus = loginStatusResult.getSuccess();
        if (loginStatus.isLoggedIn()) {
            // This refusal carries no cause, because nothing has failed; the device state alone
            // blocks account creation.
            return notifyError(
                    AccountError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    "Another user is currently logged in on this device.");
        }

        return createUserAccount();
    }

    @Nonnull
    private JobResult<UserAccount> createUserAccount() {
        // The credentials are sent exactly as given, with no trimming or local validation, so weak
        // or malformed values are only rejected by the server's response.
        final CreateUserAccountRequest createUserAccountRequest = new CreateUserAccountRequest();
        createUserAccountRequest.setUsername(username);
        createUserAccountRequest.setPassword(password);

        final JobResult<CreateUserAccountResponse> createUserAccountResponseJobResult =
                createUserAccountClient.getHttpJob(createUserAccountRequest).execute();
        // A failed request goes to notifyHttpError, and nothing is written to local storage.
        if (createUserAccountResponseJobResult.hasFailed()) {
            return notifyHttpError(createUserAccountResponseJobResult.getFailure());
        }

        return saveUserAccount(createUserAccountResponseJobResult.getSuccess());
    }

    @Nonnull
    private JobResult<UserAccount> saveUserAccount(
            @Nonnull final CreateUserAccountResponse createUserAccountResponse) {
        // Both saves run under the repository's lock. Any code that synchronizes on the same lock
        // therefore runs either before the token is saved or after both saves have finished, never
        // between them.
        synchronized (authenticationTokenRepository.getLock()) {
            // The token and its expiry come from the response header, which this code reads
            // without a null check.
            final AuthenticationToken authenticationToken =
                    new AuthenticationToken(
                            createUserAccountResponse.getHeader().getSessionToken(),
                            createUserAccountResponse.getHeader().getSessionTokenExpiry());

            final JobResult<Void> saveAuthenticationTokenResult =
                    authenticationTokenRepository.saveToken(authenticationToken);

            // If the token cannot be saved, the method returns at once with code 900 and the
            // account save is never attempted.
            if (saveAuthenticationTokenResult.hasFailed()) {
                return notifyError(
                        900,
                        "Unexpected error.",
                        saveAuthenticationTokenResult.getFailure());
            }

            final UserAccount userAccount =
                    new UserAccount(
                            createUserAccountResponse.getUsername(),
                            createUserAccountResponse.getAccountId(),
                            createUserAccountResponse.getEmailAddress());

            // A fresh SaveUserAccountJob is built for this account and executed immediately.
            final JobResult<Void> saveUserAccountResult = saveUserAccountJobFactory.create(userAccount).execute();

            if (saveUserAccountResult.hasFailed()) {
                // Code 900 with the save job's error as cause; the result carries no account.
                return notifyError(
                        900,
                        "Unexpected error.",
                        saveUserAccountResult.getFailure());
            }

            // A successful result holds the account that was just persisted and a null failure.
            return new JobResult<>(userAccount, null);
        }
    }

    @Nonnull
    private JobResult<UserAccount> notifyHttpError(@Nonnull final Error failure) {
        // A new mapper is built on each call. Each mapping pairs a "UserServiceError" code with an
        // account code and message; for example, CODE_CREATION_FAILED_BAD_PASSWORD becomes
        // CODE_WEAK_PASSWORD with "The password provided is too weak."
        final BrokerHttpErrorMapper brokerHttpErrorMapper =
                new BrokerHttpErrorMapper.Builder("account")
                        .addErrorMapping(
                                "UserServiceError",
                                UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_EMAIL,
                                "account",
                                AccountError.CODE_CREATION_FAILED_INVALID_EMAIL_FORMAT,
                                "The email supplied was not in a valid format.")
                        .addErrorMapping(
                                "UserServiceError",
                                UserServiceErrorConstants.CODE_CREATION_FAILED_BAD_PASSWORD,
                                "account",
                                AccountError.CODE_WEAK_PASSWORD,
                                "The password provided is too weak.")
                        .addErrorMapping(
                                "UserServiceError",
                                UserServiceErrorConstants.CODE_CREATION_FAILED_UNAVAILABLE,
                                "account",
                                AccountError.CODE_CREATION_FAILED_USERNAME_UNAVAILABLE,
                                "An account with this username already exists")
                        .build();
        return new JobResult<>(null, brokerHttpErrorMapper.mapError(failure));
    }

    /**
     * Convenience overload for errors with no underlying cause; it passes null as the cause.
     */
    @Nonnull
    private JobResult<UserAccount> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String message) {
        return notifyError(code, message, null);
    }

    @Nonnull
    private JobResult<UserAccount> notifyError(
            @Nonnull final Integer code,
            @Nonnull final String message,
            @Nullable final Error cause) {
        // All non-HTTP failures in this class pass through here, so callers always receive an
        // AccountError in the failure slot and null in the success slot.
        return new JobResult<>(null, new AccountError(code, message, cause));
    }

    /**
     * Holds the collaborators that every account creation shares, so callers supply only the
     * credentials for each new account.
     */
    public static class Factory {

        @Nonnull
        private final CreateUserAccountClient createUserAccountClient;
        @Nonnull
        private final AuthenticationTokenRepository authenticationTokenRepository;
        @Nonnull
        private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
        @Nonnull
        private final GetLoginStatusUseCase getLoginStatusUseCase;

        public Factory(
                @Nonnull final CreateUserAccountClient createUserAccountClient,
                @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
                @Nonnull final SaveUserAccountJob.Factory saveUserAccountJobFactory,
                @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
            this.createUserAccountClient = createUserAccountClient;
            this.authenticationTokenRepository = authenticationTokenRepository;
            this.saveUserAccountJobFactory = saveUserAccountJobFactory;
            this.getLoginStatusUseCase = getLoginStatusUseCase;
        }

        /**
         * @param username The username for the new account.
         * @param password The password to use for the new account.
         */
        @Nonnull
        public CreateUserAccountUseCase create(
                @Nonnull final String username,
                @Nonnull final String password) {
            // Each call returns a new use case that shares the same collaborator instances as the
            // others.
            return new CreateUserAccountUseCase(
                    createUserAccountClient,
                    authenticationTokenRepository,
                    saveUserAccountJobFactory,
                    getLoginStatusUseCase,
                    username,
                    password);
        }

    }

}
