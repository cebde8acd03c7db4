package com.belsavik.talrovo.sdk.jobs.network.aeg;

import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Requests to the autoload service at https://{hostname}/edge/v1/{brandId}/aeg, on an account's
 * autoloads (/accounts/{accountId}/autoloads), with the common headers. The answer's body is the
 * result; a status outside 2xx fails as an HttpError with that status and body.
 */
public class AutoloadsHttpJobs {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull
    private final String baseUrl;

    public AutoloadsHttpJobs(@Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                             @Nonnull final CommonHeadersProvider commonHeadersProvider,
                             @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                             @Nonnull final String hostname,
                             @Nonnull final String brandId) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.baseUrl = "https://" + hostname + "/edge/v1/" + brandId + "/aeg";
    }

    /** GET: {"autoloads":[...]}. */
    @Nonnull
    public JobResult<String> getAutoloads(@Nonnull final String accountId) {
        return makeRequest(HttpMethod.GET, accountId, null, null);
    }

    /** POST the autoload's JSON; answers the autoload created. */
    @Nonnull
    public JobResult<String> createAutoload(@Nonnull final String accountId, @Nonnull final String autoloadJson) {
        return makeRequest(HttpMethod.POST, accountId, null, autoloadJson);
    }

    /** PUT the autoload's JSON; answers the autoload updated. */
    @Nonnull
    public JobResult<String> updateAutoload(@Nonnull final String accountId, @Nonnull final String autoloadId,
                                            @Nonnull final String autoloadJson) {
        return makeRequest(HttpMethod.PUT, accountId, autoloadId, autoloadJson);
    }

    @Nonnull
    public JobResult<String> deleteAutoload(@Nonnull final String accountId, @Nonnull final String autoloadId) {
        return makeRequest(HttpMethod.DELETE, accountId, autoloadId, null);
    }

    @Nonnull
    private JobResult<String> makeRequest(@Nonnull final HttpMethod httpMethod,
                                          @Nonnull final String accountId,
                                          @Nullable final String autoloadId,
                                          @Nullable final String jsonBody) {
        final Map<String, String> headers = new HashMap<>(
                commonHeadersProvider.provide(getLocalEnvironmentInfoUseCase.executeLeniently()));
        headers.put("Content-Type", "application/json; charset=utf-8");
        final String url = baseUrl + "/accounts/" + URLEncoder.encode(accountId, StandardCharsets.UTF_8) + "/autoloads"
                + (autoloadId == null ? "" : "/" + URLEncoder.encode(autoloadId, StandardCharsets.UTF_8));
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(url, httpMethod, headers,
                Collections.emptyMap(),
                jsonBody == null ? new byte[0] : jsonBody.getBytes(StandardCharsets.UTF_8)).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        final String body = response.getResponseBody() == null
                ? "" : new String(response.getResponseBody(), StandardCharsets.UTF_8);
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), body));
        }
        return new JobResult<>(body, null);
    }
}
