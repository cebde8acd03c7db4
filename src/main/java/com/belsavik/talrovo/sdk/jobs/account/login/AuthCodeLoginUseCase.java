package com.belsavik.talrovo.sdk.jobs.account.login;

import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.internal.models.account.OAuth2TokenResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.account.DeviceSwitchInformation;
import com.belsavik.talrovo.sdk.models.account.LoginResponse;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Job to log into a user account using the OAuth code grant flow.
 */
public class AuthCodeLoginUseCase {

    @Nonnull
    private final ExchangeAuthCodeForTokenJob exchangeAuthCodeForTokenJob;

    @Nonnull
    private final ExternalAccountLoginUseCase externalAccountLoginUseCase;

    public AuthCodeLoginUseCase(
            @Nonnull final ExchangeAuthCodeForTokenJob exchangeAuthCodeForTokenJob,
            @Nonnull final ExternalAccountLoginUseCase externalAccountLoginUseCase) {
        this.exchangeAuthCodeForTokenJob = exchangeAuthCodeForTokenJob;
        this.externalAccountLoginUseCase = externalAccountLoginUseCase;
    }

    /**
     * Exchanges an authorization code for an ID token and logs into the user account with it.
     * <p>
     * If the resulting {@link LoginResponse} contains a {@link DeviceSwitchInformation}, it is
     * returned with the ID token attached.
     *
     * @param authCode     The authorization code.
     * @param clientId     The client ID of the current app.
     * @param codeVerifier The PKCE code verifier. Can be null.
     * @param redirectUri  The redirect URI used to obtain the authorization code.
     * @return A {@link JobResult}: Success: A login response used to inform the user how to proceed
     * with their login request. Failure: An error describing what went wrong.
     * @see LoginError
     */
    @Nonnull
    public JobResult<LoginResponse> execute(
            @Nonnull final String authCode,
            @Nonnull final String clientId,
            @Nullable final String codeVerifier,
            @Nonnull final String redirectUri) {

        // Each step's failure is passed to LoginError.notifyLoginError. The later steps are
        // skipped once one fails.
        final JobResult<OAuth2TokenResponse> exchangeAuthCodeForTokenJobResult =
                exchangeAuthCodeForTokenJob.exchangeAuthCodeForToken(
                        authCode, clientId, codeVerifier, redirectUri);

        if (exchangeAuthCodeForTokenJobResult.hasFailed()) {
            return LoginError.notifyLoginError(
                    exchangeAuthCodeForTokenJobResult.getFailure());
        }
        final String idToken = exchangeAuthCodeForTokenJobResult.getSuccess().getIdToken();

        // A successful exchange without a usable ID token still counts as failed. Both null and ""
        // are rejected before the login is attempted.
        if (idToken == null || idToken.isEmpty()) {
            return LoginError.notifyLoginError(LoginError.authenticationFailedError());
        }

        final JobResult<LoginResponse> externalAccountLoginUseCaseResult =
                externalAccountLoginUseCase.execute(idToken, false);

        if (externalAccountLoginUseCaseResult.hasFailed()) {
            return LoginError.notifyLoginError(
                    externalAccountLoginUseCaseResult.getFailure());
        }

        // The login result and user account are carried over unchanged. Only the device switch
        // information is rebuilt so that it also holds the ID token.
        final DeviceSwitchInformation deviceSwitchInformation =
                externalAccountLoginUseCaseResult.getSuccess().getDeviceSwitchInformation();
        if (deviceSwitchInformation != null) {
            final DeviceSwitchInformation newDeviceSwitchInformation =
                    new DeviceSwitchInformation(
                            deviceSwitchInformation.getAssignedDeviceName(),
                            deviceSwitchInformation.getRemainingChanges(),
                            deviceSwitchInformation.getNextChangeAvailableInDays(),
                            idToken);
            final LoginResponse loginResponse =
                    new LoginResponse(
                            newDeviceSwitchInformation,
                            externalAccountLoginUseCaseResult.getSuccess().getLoginResult(),
                            externalAccountLoginUseCaseResult.getSuccess().getUserAccount());
            return new JobResult<>(loginResponse, null);
        } else {
            // Without device switch information, the login result is returned exactly as received.
            return externalAccountLoginUseCaseResult;
        }
    }

}
