/*
 * Runs the login flow shared by password and external-token logins, which differ only in the
 * request they build and the error code they pass for a device switch answer that lacks its
 * details. It refuses to log in while GetLoginStatusUseCase reports a user as logged in, sends the
 * request through AccountLoginClient, and maps service errors to LoginError codes. The response's
 * reason selects the outcome: DEVICE_SWITCH_REQUIRED returns device switch information without
 * saving anything. SUCCESS, with an account ID and a session token, saves the token and then the
 * account under the repository lock, and the result carries the new UserAccount.
 */
package com.belsavik.talrovo.sdk.jobs.account.login;

import com.belsavik.talrovo.sdk.api.broker.account.login.AccountLoginClient;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.error.constants.UserServiceErrorConstants;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.account.save.SaveUserAccountJob;
import com.belsavik.talrovo.sdk.jobs.authentication.AuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpErrorMapper;
import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;
import com.belsavik.talrovo.sdk.models.account.LoginResult;
import com.belsavik.talrovo.sdk.models.account.LoginStatus;
import com.belsavik.talrovo.sdk.models.account.UserAccount;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

/**
 * Sends a login request to the user service and, when it opens a session, saves the session token
 * and the account on the device. Shared by the password and the external-token login; refused
 * while a user is logged in.
 */
public class OpenSessionJob {

    /**
     * These are the reason strings compared against AccountLoginResponse.getReason; any other
     * reason, including null, ends in CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE.
     */
    static final String REASON_SUCCESS = "SUCCESS";
    static final String REASON_DEVICE_SWITCH_REQUIRED = "DEVICE_SWITCH_REQUIRED";

    @Nonnull
    private final AccountLoginClient accountLoginClient;
    @Nonnull
    private final AuthenticationTokenRepository authenticationTokenRepository;
    @Nonnull
    private final SaveUserAccountJob.Factory saveUserAccountJobFactory;
    @Nonnull
    private final GetLoginStatusUseCase getLoginStatusUseCase;

    public OpenSessionJob(
            @Nonnull final AccountLoginClient accountLoginClient,
            @Nonnull final AuthenticationTokenRepository authenticationTokenRepository,
            @Nonnull final SaveUserAccountJob.Factory saveUserAccountJobFactory,
            @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase) {
        this.accountLoginClient = accountLoginClient;
        this.authenticationTokenRepository = authenticationTokenRepository;
        this.saveUserAccountJobFactory = saveUserAccountJobFactory;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
    }

    /**
     * @param deviceSwitchInformationMissingCode the LoginError code for a device switch answer
     *                                           without its information.
     */
    @Nonnull
    JobResult<LoginResponse> login(
            @Nonnull final AccountLoginRequest request,
            @Nonnull final Integer deviceSwitchInformationMissingCode) {
        // The status check runs before any network call, so a logged-in user is never replaced. A
        // failure to read the status is passed to LoginError.notifyLoginError rather than being
        // treated as logged out.
        final JobResult<LoginStatus> loginStatusResult = getLoginStatusUseCase.execute();
        if (loginStatusResult.hasFailed()) {
            return LoginError.notifyLoginError(loginStatusResult.getFailure());
        }
        if (loginStatusResult.getSuccess().isLoggedIn()) {
            return notifyError(
                    LoginError.CODE_ANOTHER_USER_ALREADY_LOGGED_IN,
                    LoginError.DESCRIPTION_ANOTHER_USER_ALREADY_LOGGED_IN);
        }

        final JobResult<AccountLoginResponse> loginResult = accountLoginClient.getHttpJob(request).execute();
        if (loginResult.hasFailed()) {
            // Three user service codes under ERROR_TYPE become specific LoginError codes in the
            // account login domain; a rejected external token becomes CODE_BAD_CREDENTIALS with
            // its own description. BrokerHttpErrorMapper decides how any other failure is mapped.
            return new JobResult<>(null, new BrokerHttpErrorMapper.Builder(LoginError.DOMAIN_ACCOUNT_LOGIN)
                    .addErrorMapping(
                            UserServiceErrorConstants.ERROR_TYPE,
                            UserServiceErrorConstants.CODE_LOGIN_FAILED_BAD_CREDENTIALS,
                            LoginError.DOMAIN_ACCOUNT_LOGIN,
                            LoginError.CODE_USERNAME_OR_PASSWORD_INVALID,
                            LoginError.DESCRIPTION_USERNAME_OR_PASSWORD_INVALID)
                    .addErrorMapping(
                            UserServiceErrorConstants.ERROR_TYPE,
                            UserServiceErrorConstants.CODE_LOGIN_FAILED_USER_BLOCKED,
                            LoginError.DOMAIN_ACCOUNT_LOGIN,
                            LoginError.CODE_USER_BLOCKED,
                            LoginError.DESCRIPTION_USER_BLOCKED)
                    .addErrorMapping(
                            UserServiceErrorConstants.ERROR_TYPE,
                            UserServiceErrorConstants.CODE_LOGIN_FAILED_BAD_EXTERNAL_TOKEN,
                            LoginError.DOMAIN_ACCOUNT_LOGIN,
                            LoginError.CODE_BAD_CREDENTIALS,
                            "The external token was not accepted.")
                    .build()
                    .mapError(loginResult.getFailure()));
        }

        final AccountLoginResponse response = loginResult.getSuccess();
        // A device switch answer is checked before the success checks, so it needs no account ID
        // or session token. The code for missing information comes from the caller: for example,
        // password logins pass CODE_DEVICE_SWITCH_INFORMATION_MISSING_FROM_ACCOUNT_LOGIN_RESPONSE.
        if (REASON_DEVICE_SWITCH_REQUIRED.equals(response.getReason())) {
            if (response.getAdditionalInfo() == null) {
                return notifyError(
                        deviceSwitchInformationMissingCode,
                        LoginError.DESCRIPTION_DEVICE_SWITCH_INFORMATION_MISSING_FROM_SERVER_RESPONSE);
            }
            return new JobResult<>(new LoginResponse(
                    new DeviceSwitchInformation(response.getAdditionalInfo()),
                    LoginResult.DEVICE_SWITCH_REQUIRED,
                    null), null);
        }
        // A SUCCESS reason without an account ID is reported the same way as an unknown reason; in
        // that case the message ends in "SUCCESS".
        if (!REASON_SUCCESS.equals(response.getReason()) || response.getAccountId() == null) {
            return notifyError(
                    LoginError.CODE_UNEXPECTED_REASON_IN_SERVER_RESPONSE,
                    "Unexpected reason in server response: " + response.getReason());
        }
        // Both the header and its session token must be present before anything is saved, so an
        // incomplete response leaves nothing stored.
        if (response.getHeader() == null || response.getHeader().getSessionToken() == null) {
            return notifyError(LoginError.CODE_SESSION_TOKEN_NULL, LoginError.DESCRIPTION_SESSION_TOKEN_NULL);
        }

        final UserAccount userAccount =
                new UserAccount(response.getUsername(), response.getAccountId(), response.getEmailAddress());
        // The token is saved first. If saving the account then fails, the token is deleted again,
        // so a failed login does not leave its token behind for GetLoginStatusUseCase. Doing both
        // steps under the lock keeps status readers that use the same lock from observing the
        // state between the two saves.
        synchronized (authenticationTokenRepository.getLock()) {
            final JobResult<Void> saveTokenResult = authenticationTokenRepository.saveToken(
                    new AuthenticationToken(
                            response.getHeader().getSessionToken(),
                            response.getHeader().getSessionTokenExpiry()));
            if (saveTokenResult.hasFailed()) {
                return new JobResult<>(null, new LoginError(
                        LoginError.CODE_FAILED_SAVING_AUTHENTICATION_TOKEN,
                        LoginError.DESCRIPTION_FAILED_SAVING_AUTHENTICATION_TOKEN,
                        saveTokenResult.getFailure()));
            }
            final JobResult<Void> saveAccountResult = saveUserAccountJobFactory.create(userAccount).execute();
            if (saveAccountResult.hasFailed()) {
                authenticationTokenRepository.deleteToken();
                return new JobResult<>(null, LoginError.unexpectedError(saveAccountResult.getFailure()));
            }
        }
        // The SUCCESS response has no device switch information and carries the account built from
        // the response's username, account ID and email address.
        return new JobResult<>(new LoginResponse(null, LoginResult.SUCCESS, userAccount), null);
    }

    /**
     * Builds a LoginError with no underlying cause; it is used for checks on the local status or
     * on the response content, not for wrapping another failure.
     */
    @Nonnull
    private static JobResult<LoginResponse> notifyError(@Nonnull final Integer code, @Nonnull final String message) {
        return new JobResult<>(null, new LoginError(code, message));
    }
}
