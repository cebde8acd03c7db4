/*
 * Fetches the brand's main in-app message with one GET request and turns the response into a
 * JobResult holding a string. The URL is built once in the constructor from the host and brand;
 * each getMainMessage call builds fresh common headers from the environment snapshot, sends the
 * request through a new plain HTTP job, then checks the transport result, the status and the JSON
 * body, in that order, returning at the first failure.
 */
package com.belsavik.talrovo.sdk.jobs.inappmessaging;

import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets the brand's main in-app message from GET https://{hostname}/edge/v1/{brandId}/inappmessaging/main,
 * which answers {"message": "..."}, or {} when the brand has no message.
 */
public class GetMainMessageUseCase {

    private static final String KEY_MESSAGE = "message";

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;

    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;

    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;

    @Nonnull
    private final String mainMessageUrl;

    public GetMainMessageUseCase(@Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                                 @Nonnull final CommonHeadersProvider commonHeadersProvider,
                                 @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                                 @Nonnull final String hostname,
                                 @Nonnull final String brandId) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.mainMessageUrl = "https://" + hostname + "/edge/v1/" + brandId + "/inappmessaging/main";
    }

    /**
     * @return the message, or a null success when the brand has none; a network failure as it came,
     * a status outside 2xx as an HttpError, and a body that is not the JSON above as a JsonError.
     */
    @Nonnull
    public JobResult<String> getMainMessage() {
        // executeLeniently supplies the environment snapshot whose user agent goes into the
        // headers; the request carries an empty map and a zero-length body alongside the GET.
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(
                mainMessageUrl,
                HttpMethod.GET,
                commonHeadersProvider.provide(getLocalEnvironmentInfoUseCase.executeLeniently()),
                Collections.emptyMap(),
                new byte[0]
        ).execute();
        // A transport failure is returned as it came, before any body is read.
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        // The body is decoded before the status check so that a status outside 2xx can carry it as
        // text in the HttpError.
        final String body = new String(response.getResponseBody(), StandardCharsets.UTF_8);
        // Any status from 200 to 299 counts as success; a 204 with an empty body still reaches the
        // JSON parse and ends there as a JsonError.
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), body));
        }
        try {
            final JSONObject jsonObject = new JSONObject(body);
            // isNull is true both when the key is absent and when it holds JSON null, so {} and
            // {"message": null} each give a null success.
            return new JobResult<>(jsonObject.isNull(KEY_MESSAGE) ? null : jsonObject.getString(KEY_MESSAGE), null);
        } catch (final JSONException e) {
            return new JobResult<>(null, new JsonError(e.getLocalizedMessage()));
        }
    }
}
