/*
 * Fetches a stored value account's balance as raw JSON text. getStoredValue gets the ETA token and
 * sends a GET without a body, with a bearer header, to the account's stored-value path. It returns
 * the body only when the status is 2xx. Parsing the balance is left to the caller.
 */
package com.belsavik.talrovo.sdk.jobs.network.eta;

import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Requests to the stored value account service at https://{hostname}/edge/v1/{brandId}/eta, with
 * the user's ETA edge token. The answer's body is the result; a status outside 2xx fails as an HttpError
 * with that status and body.
 */
public class ETAHttpJobs {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;
    @Nonnull
    private final String baseUrl;

    public ETAHttpJobs(@Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                       @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
                       @Nonnull final String hostname,
                       @Nonnull final String brandId) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
        // Built once from the hostname and brand ID, which are inserted without encoding.
        this.baseUrl = "https://" + hostname + "/edge/v1/" + brandId + "/eta";
    }

    /**
     * GET /accounts/{accountId}/stored-value: the account's balance, {"balance":{"amount",
     * "currencyCode"},"healthStatus"}.
     */
    @Nonnull
    public JobResult<String> getStoredValue(@Nonnull final String accountId) {
        // Fetched on every call before the request; if it fails, nothing is sent and the token's
        // error is returned.
        final JobResult<String> tokenResult = edgeAuthenticationTokenRepository.getETAToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, tokenResult.getFailure());
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + tokenResult.getSuccess());
        // The account ID is encoded, so "a/b" gives .../accounts/a%2Fb/stored-value; no query
        // parameters are added.
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(
                baseUrl + "/accounts/" + URLEncoder.encode(accountId, StandardCharsets.UTF_8) + "/stored-value",
                HttpMethod.GET,
                headers,
                Collections.emptyMap(),
                new byte[0]).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        // A missing body reads as "", so a 2xx answer without a body succeeds with an empty
        // string, and an error without a body carries "".
        final String body = response.getResponseBody() == null
                ? "" : new String(response.getResponseBody(), StandardCharsets.UTF_8);
        // Both bounds are inclusive: 200 and 299 succeed, while 199 and 300 become an HttpError.
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), body));
        }
        return new JobResult<>(body, null);
    }
}
