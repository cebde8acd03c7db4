/*
 * Performs authorised GET reads against the data store. makeRequest fetches the data edge token,
 * builds the URL from the fixed base, an API version and a path, and sends it through a
 * PlainHttpJob2 with the given query parameters and an empty body. It then checks the status. On
 * success the caller receives the whole HttpResponse, not just its body.
 */
package com.belsavik.talrovo.sdk.jobs.network.datastore;

import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Reads from the data store: GET https://{hostname}/edge/v1/{brandId}/datastore/v{apiVersion}{path},
 * authorised by the "data" edge token. A status outside 2xx fails as an HttpError with that status
 * and the body received.
 */
public class DataStoreHttpJob {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;
    @Nonnull
    private final String baseUrl;

    public DataStoreHttpJob(
            @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
            @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
            @Nonnull final String hostname,
            @Nonnull final String brandId) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
        // Ends in "/datastore/v", so the version joins straight on: apiVersion "2" and path
        // "/account/abc/history" give .../datastore/v2/account/abc/history.
        this.baseUrl = "https://" + hostname + "/edge/v1/" + brandId + "/datastore/v";
    }

    /**
     * @param path starts with a slash, e.g. "/account/abc/history".
     */
    @Nonnull
    public JobResult<HttpResponse> makeRequest(
            @Nonnull final String path,
            @Nonnull final Map<String, Set<String>> queryParameters,
            @Nonnull final String apiVersion) {
        // Fetched on every call; on failure no request is sent and the token's error is returned.
        final JobResult<String> tokenResult = edgeAuthenticationTokenRepository.getDataToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, tokenResult.getFailure());
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + tokenResult.getSuccess());
        // Query parameters pass through as given, each key with a set of values; neither the path
        // nor the version is encoded here.
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(
                baseUrl + apiVersion + path,
                HttpMethod.GET,
                headers,
                queryParameters,
                new byte[0]
        ).execute();
        if (result.hasFailed()) {
            // A network failure is returned as the same JobResult object, not rewrapped.
            return result;
        }
        final HttpResponse response = result.getSuccess();
        // Both bounds are inclusive: 204 succeeds, while 199 and 300 fail with the body decoded as
        // UTF-8.
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(),
                    new String(response.getResponseBody(), StandardCharsets.UTF_8)));
        }
        // The original result is returned, so a 2xx answer reaches the caller with its status code
        // and its body bytes still undecoded.
        return result;
    }
}
