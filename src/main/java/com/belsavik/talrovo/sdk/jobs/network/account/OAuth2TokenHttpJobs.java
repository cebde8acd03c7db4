package com.belsavik.talrovo.sdk.jobs.network.account;

import com.belsavik.talrovo.sdk.helpers.URLEncoder;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class OAuth2TokenHttpJobs {

    private static final String PATH = "/oauth2/token";

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;

    @Nonnull
    private final String host;

    @Nonnull
    private final String brandId;

    public OAuth2TokenHttpJobs(
            @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
            @Nonnull final String host,
            @Nonnull final String brandId
    ) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.host = host;
        this.brandId = brandId;
    }

    @Nonnull
    public JobResult<HttpResponse> exchangeAuthCodeForToken(
            @Nonnull final String authCode,
            @Nonnull final String clientId,
            @Nullable final String pkceCodeVerifier,
            @Nonnull final String redirectUri
    ) {
        // Values are URL-encoded, while the keys and the fixed grant_type are literal. The body
        // reads client_id=<client>&code=<code>&grant_type=authorization_code&redirect_uri=<uri>.
        // When a verifier is given, &code_verifier=<verifier> is inserted just before
        // redirect_uri.
        String loginRequestData = "client_id=" + URLEncoder.encode(clientId);
        loginRequestData = loginRequestData.concat("&code=" + URLEncoder.encode(authCode));
        loginRequestData = loginRequestData.concat("&grant_type=authorization_code");

        // A null or empty verifier leaves the code_verifier field out entirely rather than sending
        // it blank.
        if (pkceCodeVerifier != null && !pkceCodeVerifier.isEmpty()) {
            loginRequestData = loginRequestData.concat("&code_verifier=" + URLEncoder.encode(pkceCodeVerifier));
        }

        loginRequestData = loginRequestData.concat("&redirect_uri=" + URLEncoder.encode(redirectUri));

        return makeRequest(PATH, HttpMethod.POST, loginRequestData);
    }

    @Nonnull
    public JobResult<HttpResponse> makeRequest(
            @Nonnull final String path,
            @Nonnull final HttpMethod httpMethod,
            @Nullable final String body
    ) {

        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");

        // The builder throws IllegalStateException if any part is unset, but all three are set
        // here. A path without a leading slash gets one, so "oauth2/token" and PATH produce the
        // same URL.
        final String url = new OAuth2TokenUrlBuilder()
                .setHostname(host)
                .setBrandId(brandId)
                .setPath(path)
                .build();

        return plainHttpJobFactory.create(
                url,
                httpMethod,
                headers,
                Collections.emptyMap(),
                convertBodyToBytes(body)
        ).execute();
    }

    @Nonnull
    private byte[] convertBodyToBytes(@Nullable final String body) {
        // A null body becomes an empty array, so the job never receives a null body.
        return Objects.requireNonNullElse(body, "").getBytes(StandardCharsets.UTF_8);
    }

}
