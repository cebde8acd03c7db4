/*
 * Exchanges an OAuth authorization code for a token response. exchangeAuthCodeForToken trims and
 * checks the code, client ID and redirect URI, then calls OAuth2TokenHttpJobs. It accepts only
 * status 200 and converts the UTF-8 body to an OAuth2TokenResponse with JsonConverter. The private
 * helpers signal failure by throwing AccountLoginDomainException, which the public method catches
 * and turns into a failed JobResult through LoginError.notifyLoginError.
 */
package com.belsavik.talrovo.sdk.jobs.account.login;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.account.LoginError;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.account.OAuth2TokenResponse;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.account.OAuth2TokenHttpJobs;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

public class ExchangeAuthCodeForTokenJob {

    @Nonnull
    private final OAuth2TokenHttpJobs oAuth2TokenHttpJobs;
    @Nonnull
    private final JsonConverter jsonConverter;

    public ExchangeAuthCodeForTokenJob(
            @Nonnull final OAuth2TokenHttpJobs oAuth2TokenHttpJobs,
            @Nonnull final JsonConverter jsonConverter) {
        this.oAuth2TokenHttpJobs = oAuth2TokenHttpJobs;
        this.jsonConverter = jsonConverter;
    }

    @Nonnull
    public JobResult<OAuth2TokenResponse> exchangeAuthCodeForToken(
            @Nonnull final String authCode,
            @Nonnull final String clientId,
            @Nullable final String codeVerifier,
            @Nonnull final String redirectUri) {

        // Trimming means a value of "  " counts as empty. Values are checked in the order code,
        // client ID, redirect URI, and only the first empty one is reported.
        final String cleanedAuthCode = authCode.trim();

        if (cleanedAuthCode.isEmpty()) {
            return LoginError.notifyLoginError(
                    LoginError.authCodeIsEmptyError());
        }

        final String cleanedClientId = clientId.trim();

        if (cleanedClientId.isEmpty()) {
            return LoginError.notifyLoginError(
                    LoginError.clientIdIsEmptyError());
        }

        final String cleanedRedirectUri = redirectUri.trim();

        if (cleanedRedirectUri.isEmpty()) {
            return LoginError.notifyLoginError(
                    LoginError.redirectUriIsEmptyError());
        }

        // The code verifier is neither trimmed nor checked and may be null. Both helpers may
        // throw; this catch keeps those exceptions inside the method.
        try {
            final String tokenResponse = getTokenResponse(
                    cleanedAuthCode, cleanedClientId, codeVerifier, cleanedRedirectUri);
            final OAuth2TokenResponse oAuth2TokenResponse =
                    responseBodyToOAuth2TokenResponse(tokenResponse);
            return new JobResult<>(oAuth2TokenResponse, null);
        } catch (LoginError.AccountLoginDomainException e) {
            return LoginError.notifyLoginError(e.getFailure());
        }
    }

    private String getTokenResponse(
            final String authCode,
            final String clientId,
            final String codeVerifier,
            final String redirectUri) {

        final JobResult<HttpResponse> oAuth2TokenHttpJobsResult =
                oAuth2TokenHttpJobs.exchangeAuthCodeForToken(
                        authCode, clientId, codeVerifier, redirectUri);

        // 200 is the only accepted status, so a 201 or 204 is treated as a failure even though the
        // request succeeded.
        return getHttpJobsResponse(oAuth2TokenHttpJobsResult, 200);
    }

    private static String getHttpJobsResponse(
            final JobResult<HttpResponse> httpJobResult,
            final int successStatusCode) {

        // A job-level failure is rethrown with its original error, so the caller sees that error
        // unchanged.
        if (httpJobResult.hasFailed()) {
            throw new LoginError.AccountLoginDomainException(httpJobResult.getFailure());
        }

        final HttpResponse httpResponse = httpJobResult.getSuccess();
        final int statusCode = httpResponse.getStatusCode();
        // The body is decoded before the status check, so a non-200 response's HttpError carries
        // the server's text.
        final String responseBody =
                new String(httpResponse.getResponseBody(), StandardCharsets.UTF_8);

        if (statusCode != successStatusCode) {
            throw new LoginError.AccountLoginDomainException(
                    new HttpError(statusCode, responseBody));
        }

        return responseBody;
    }

    private OAuth2TokenResponse responseBodyToOAuth2TokenResponse(final String responseBody) {
        try {
            // A JSONException from conversion is wrapped as a JsonError carrying its localized
            // message, and it reaches the caller through the same catch as the HTTP failures.
            return jsonConverter.convert(responseBody, OAuth2TokenResponse.class);
        } catch (JSONException e) {
            throw new LoginError.AccountLoginDomainException(
                    new JsonError(e.getLocalizedMessage()));
        }
    }

}
