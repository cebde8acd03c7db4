/*
 * Reads and changes an account's autoloads. Each public method picks an HTTP method, an optional
 * autoload ID and, for writes, the model converted to JSON. makeRequest clears the cache for any
 * non-GET call, fetches the AEG token, sends the request and turns the answer into a body string
 * or an error. convert then parses that string into the model class. JSON problems during
 * serialising or parsing are returned as a JsonError rather than thrown.
 */
package com.belsavik.talrovo.sdk.jobs.network.aeg;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetAutoloadsResponseCache;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

/**
 * Requests to the autoload service at https://{hostname}/edge/v1/{brandId}/aeg, on an account's
 * autoloads (/accounts/{accountId}/autoloads), with the user's AEG edge token, in JSON. A status outside
 * 2xx fails as an HttpError with that status and body, an answer that is not the JSON expected as
 * a JsonError. A change (create, update, delete) clears the account's cached autoloads.
 */
public class AutoloadsHttpJobs {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;
    @Nonnull
    private final JsonConverter jsonConverter;
    @Nonnull
    private final GetAutoloadsResponseCache getAutoloadsResponseCache;
    /**
     * Built once from the hostname and brand ID, which are inserted without encoding; each request
     * appends its account path to it.
     */
    @Nonnull
    private final String baseUrl;

    public AutoloadsHttpJobs(@Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                             @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
                             @Nonnull final JsonConverter jsonConverter,
                             @Nonnull final GetAutoloadsResponseCache getAutoloadsResponseCache,
                             @Nonnull final String hostname,
                             @Nonnull final String brandId) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
        this.jsonConverter = jsonConverter;
        this.getAutoloadsResponseCache = getAutoloadsResponseCache;
        this.baseUrl = "https://" + hostname + "/edge/v1/" + brandId + "/aeg";
    }

    @Nonnull
    public JobResult<GetAutoloadsResponse> getAutoloads(@Nonnull final String accountId) {
        // No autoload ID and no body, so this is GET .../accounts/{accountId}/autoloads, parsed as
        // GetAutoloadsResponse.
        return convert(makeRequest(HttpMethod.GET, accountId, null, null), GetAutoloadsResponse.class);
    }

    /** POST: answers the autoload created, with its id. */
    @Nonnull
    public JobResult<AutoloadInternal> createAutoload(@Nonnull final String accountId,
                                                      @Nonnull final AutoloadInternal autoload) {
        try {
            // The model is serialised before makeRequest runs, so if that throws, no request is
            // sent and the cache is not cleared.
            return convert(makeRequest(HttpMethod.POST, accountId, null, jsonConverter.convert(autoload)),
                    AutoloadInternal.class);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    /** PUT the autoload's fields; answers the autoload updated. */
    @Nonnull
    public JobResult<AutoloadInternal> updateAutoload(@Nonnull final String accountId,
                                                      @Nonnull final String autoloadId,
                                                      @Nonnull final AutoloadInternal autoload) {
        try {
            // Same as create, except that the autoload ID goes into the path, e.g.
            // .../autoloads/7.
            return convert(makeRequest(HttpMethod.PUT, accountId, autoloadId, jsonConverter.convert(autoload)),
                    AutoloadInternal.class);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    public JobResult<Void> deleteAutoload(@Nonnull final String accountId, @Nonnull final String autoloadId) {
        // The response body is not read; only whether a failure occurred matters.
        final JobResult<String> result = makeRequest(HttpMethod.DELETE, accountId, autoloadId, null);
        // The success side is always null, so a 2xx answer yields a result with both sides null,
        // and callers can tell the outcome only by whether a failure is set.
        return new JobResult<>(null, result.getFailure());
    }

    @Nonnull
    private <T> JobResult<T> convert(@Nonnull final JobResult<String> result, @Nonnull final Class<T> modelClass) {
        // A failure from the token, the network or a non-2xx status is passed on with its own
        // error, not wrapped.
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        try {
            // The body string is parsed into the requested class; a parse failure becomes a
            // JsonError carrying the exception's message.
            return new JobResult<>(jsonConverter.convert(result.getSuccess(), modelClass), null);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }

    @Nonnull
    private JobResult<String> makeRequest(@Nonnull final HttpMethod httpMethod,
                                          @Nonnull final String accountId,
                                          @Nullable final String autoloadId,
                                          @Nullable final String jsonBody) {
        // The cache entry is removed before the token is fetched or the request is sent, so even a
        // change that then fails leaves no cached entry for the account.
        if (httpMethod != HttpMethod.GET) {
            getAutoloadsResponseCache.remove(accountId);
        }
        // Only the AEG token is used here, not the data or ETA token; without it nothing is sent.
        final JobResult<String> tokenResult = edgeAuthenticationTokenRepository.getAEGToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, tokenResult.getFailure());
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        headers.put("Authorization", "Bearer " + tokenResult.getSuccess());
        // Example: account "a/b" and autoload "7" give .../aeg/accounts/a%2Fb/autoloads/7; without
        // an autoload ID the path ends at /autoloads.
        final String url = baseUrl + "/accounts/" + URLEncoder.encode(accountId, StandardCharsets.UTF_8) + "/autoloads"
                + (autoloadId == null ? "" : "/" + URLEncoder.encode(autoloadId, StandardCharsets.UTF_8));
        // A missing JSON body, as for GET and DELETE, becomes an empty byte array; no query
        // parameters are sent.
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(url, httpMethod, headers,
                Collections.emptyMap(),
                jsonBody == null ? new byte[0] : jsonBody.getBytes(StandardCharsets.UTF_8)).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        // A missing response body is read as "", so neither the success value nor the HttpError
        // ever holds null.
        final String body = response.getResponseBody() == null
                ? "" : new String(response.getResponseBody(), StandardCharsets.UTF_8);
        // Both bounds are inclusive: 200 and 299 succeed, 199 and 300 fail, so a redirect status
        // also counts as an error.
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), body));
        }
        return new JobResult<>(body, null);
    }
}
