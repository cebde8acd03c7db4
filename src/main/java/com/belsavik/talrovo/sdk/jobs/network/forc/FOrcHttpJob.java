/*
 * Sends one request to the payment service and reduces the answer to its body as text. makeRequest
 * starts from a copy of the common headers, adds a JSON content type, and turns each query value
 * into a one-element set. A request without a body goes through a fresh PlainHttpJob2 from the
 * factory. A request with a body goes through EncryptMeHttpJob, with the configured encryption
 * flag. A transport failure is passed on unchanged; a response is then judged by its status code.
 */
package com.belsavik.talrovo.sdk.jobs.network.forc;

import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Requests to the payment service at https://{hostname}/edge/v1/{brandId}/forc, with the common
 * headers. A request with a body (payment data) goes through EncryptMeHttpJob, encrypted when the
 * configuration enables encryption. The answer's body is the result; a status outside 2xx fails as
 * an HttpError with that status and body.
 */
public class FOrcHttpJob {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull
    private final EncryptMeHttpJob encryptMeHttpJob;
    @Nonnull
    private final String baseUrl;
    private final boolean encryptionEnabled;

    public FOrcHttpJob(@Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                       @Nonnull final CommonHeadersProvider commonHeadersProvider,
                       @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                       @Nonnull final EncryptMeHttpJob encryptMeHttpJob,
                       @Nonnull final String hostname,
                       @Nonnull final String brandId,
                       final boolean encryptionEnabled) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.encryptMeHttpJob = encryptMeHttpJob;
        this.baseUrl = "https://" + hostname + "/edge/v1/" + brandId + "/forc";
        this.encryptionEnabled = encryptionEnabled;
    }

    @Nonnull
    public JobResult<String> makeRequest(@Nonnull final HttpMethod httpMethod,
                                         @Nonnull final String path,
                                         @Nonnull final Map<String, String> queryParameters) {
        // A null body selects the plain job in the four-argument overload, which then sends an
        // empty byte array.
        return makeRequest(httpMethod, path, queryParameters, null);
    }

    /**
     * The body, when given, is sent as JSON.
     */
    @Nonnull
    public JobResult<String> makeRequest(@Nonnull final HttpMethod httpMethod,
                                         @Nonnull final String path,
                                         @Nonnull final Map<String, String> queryParameters,
                                         final String jsonBody) {
        // The provider's map is copied, so the Content-Type put below changes only this request's
        // headers.
        final Map<String, String> headers = new HashMap<>(
                commonHeadersProvider.provide(getLocalEnvironmentInfoUseCase.executeLeniently()));
        // Put after the common headers, so it replaces any Content-Type they carry. It is sent
        // even on requests that have no body.
        headers.put("Content-Type", "application/json; charset=utf-8");
        final Map<String, Set<String>> parameters = new HashMap<>();
        // Each key carries exactly one value here, because every value is wrapped as a singleton
        // set. A caller cannot send a repeated query key through this method.
        for (final Map.Entry<String, String> entry : queryParameters.entrySet()) {
            parameters.put(entry.getKey(), Collections.singleton(entry.getValue()));
        }
        final byte[] body = jsonBody == null ? new byte[0] : jsonBody.getBytes(StandardCharsets.UTF_8);
        // The transport is chosen on null, not on emptiness: a jsonBody of "" still goes through
        // EncryptMeHttpJob, with zero bytes.
        final JobResult<HttpResponse> result = jsonBody == null
                ? plainHttpJobFactory.create(baseUrl + path, httpMethod, headers, parameters, body).execute()
                : encryptMeHttpJob.execute(baseUrl + path, httpMethod, headers, parameters, body, encryptionEnabled);
        if (result.hasFailed()) {
            // The failure is forwarded as it is, with no success value.
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        // A missing body is read as "", so a successful answer with no body yields "" rather than
        // null.
        final String responseBody = response.getResponseBody() == null
                ? "" : new String(response.getResponseBody(), StandardCharsets.UTF_8);
        // Only 200 to 299 inclusive count as success. For example, 204 returns "" as the result,
        // while 302 or 199 return an HttpError carrying that code and the decoded body.
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), responseBody));
        }
        return new JobResult<>(responseBody, null);
    }
}
