/*
 * Sends an HTTP request through a PlainHttpJob2. When the enabled flag is set, it encrypts the
 * request body first and decrypts the response body afterwards if the server marks that body as
 * encrypted. Each encrypted call creates its own SDKEncryptionManager and EncryptME pair and uses
 * that pair in both directions. Failures of the underlying request are wrapped in an
 * EncryptMeHttpError on the encrypted path but returned as they are on the plain path. Decryption
 * exceptions are turned into errors through the ExceptionToErrorConverter.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.encryptme.EncryptME;
import com.belsavik.encryptme.EncryptMEFactory;
import com.belsavik.talrovo.sdk.error.network.EncryptMeHttpError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.SDKEncryptionManager;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public class EncryptMeHttpJob {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    @Nonnull
    private final SDKEncryptionManager.Factory sdkEncryptionManagerFactory;

    public EncryptMeHttpJob(
            @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
            @Nonnull final SDKEncryptionManager.Factory sdkEncryptionManagerFactory,
            @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter
    ) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.sdkEncryptionManagerFactory = sdkEncryptionManagerFactory;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    /**
     * Returns the JobResult of whichever path the flag selects. When enabled is false, the body,
     * headers and parameters go to the plain job untouched.
     */
    @Nonnull
    public JobResult<HttpResponse> execute(
            @Nonnull final String url,
            @Nonnull final HttpMethod method,
            @Nonnull final Map<String, String> headers,

            @Nonnull final Map<String, Set<String>> parameters,
            @Nonnull final byte[] requestBody,
            final boolean enabled
    ) {
        if (enabled) {
            return makeEncryptedRequest(headers, requestBody, url, method, parameters);
        }

        return makeUnencryptedRequest(headers, requestBody, url, method, parameters);
    }

    @Nonnull
    private JobResult<HttpResponse> makeEncryptedRequest(
            @Nonnull final Map<String, String> headers,
            @Nonnull final byte[] requestBody,
            @Nonnull final String url,
            @Nonnull final HttpMethod method,
            @Nonnull final Map<String, Set<String>> parameters
    ) {
        // Created per call and kept for the response step, so encryption and decryption below go
        // through the same manager and EncryptME instance.
        final SDKEncryptionManager encryptionManager = sdkEncryptionManagerFactory.create();
        final EncryptME encryptME = EncryptMEFactory.getEncryptME(false);

        // Headers and parameters are sent as given; only the body is replaced by its encrypted
        // form.
        final byte[] encryptedRequestBody = encryptionManager.rsaAndAesEncrypt(requestBody, encryptME);

        final JobResult<HttpResponse> plainHttpResult = plainHttpJobFactory.create(
                url,
                method,
                headers,
                parameters,
                encryptedRequestBody
        ).execute();

        // A network failure is wrapped as an underlying-network EncryptMeHttpError, so callers of
        // the encrypted path see that error type rather than the plain job's failure.
        if (plainHttpResult.hasFailed()) {
            return new JobResult<>(
                    null,
                    EncryptMeHttpError.underlyingNetworkError(plainHttpResult.getFailure())
            );
        }
        final HttpResponse plainHttpResponse = plainHttpResult.getSuccess();
        byte[] responseBody = plainHttpResponse.getResponseBody();

        // Boolean.parseBoolean returns false for a missing header (null) and for anything other
        // than a case-insensitive "true". So a response with no jr-encrypted-content header, or
        // one set to "yes", keeps its body as received, while "TRUE" triggers decryption.
        if (Boolean.parseBoolean(plainHttpResponse.getResponseHeaders().get("jr-encrypted-content"))) {
            try {
                responseBody = encryptionManager.aesDecrypt(responseBody, encryptME);
            } catch (Exception e) {
                return notifyFailedDecryptingResponseError(e);
            }
        }

        // The response is rebuilt with the original headers and status code, and only the body is
        // swapped. The status code is not checked here, so a non-success status still comes back
        // as a successful JobResult.
        final HttpResponse response = new HttpResponse(
                plainHttpResponse.getResponseHeaders(),
                responseBody,
                plainHttpResponse.getStatusCode()
        );
        return new JobResult<>(response, null);
    }

    @Nonnull
    private JobResult<HttpResponse> makeUnencryptedRequest(
            @Nonnull final Map<String, String> headers,
            @Nonnull final byte[] requestBody,
            @Nonnull final String url,
            @Nonnull final HttpMethod method,
            @Nonnull final Map<String, Set<String>> parameters
    ) {
        final JobResult<HttpResponse> plainHttpResult = plainHttpJobFactory.create(
                url,
                method,
                headers,
                parameters,
                requestBody
        ).execute();

        // Unlike the encrypted path, the failure is returned without being wrapped in an
        // EncryptMeHttpError.
        if (plainHttpResult.hasFailed()) {
            return new JobResult<>(
                    null,
                    plainHttpResult.getFailure()
            );
        }

        return plainHttpResult;
    }

    @Nonnull
    private JobResult<HttpResponse> notifyFailedDecryptingResponseError(@Nonnull final Exception e) {
        return new JobResult<>(null, EncryptMeHttpError.failedDecryptingResponseError(
                exceptionToErrorConverter.convertExceptionToError(e)
        ));
    }
}
