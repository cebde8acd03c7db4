/*
 * Sends one broker request built from a method name, an endpoint and a JSON body, all fixed when
 * the factory creates the use case. execute resolves the name to an HttpMethod, sends the body
 * with a JSON content type through a PlainHttpJob2, and reads the answer as a UTF-8 string. The
 * inputs are final, so each call to execute sends a new, identical request. Requests carry no
 * Authorization header and no query parameters.
 */
package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.error.network.BrokerHttpError;
import com.belsavik.talrovo.sdk.error.network.HttpError;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Sends one request with a JSON body to the broker and answers with the body it got back.
 */
public class BrokerHttpUseCase implements UseCase<String> {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;

    /**
     * The base URL ending in "/broker"; the endpoint is appended to it as written, without
     * encoding.
     */
    @Nonnull
    private final String brokerUrl;

    @Nonnull
    private final String httpMethod;

    @Nonnull
    private final String endpoint;

    @Nonnull
    private final String requestBody;

    private BrokerHttpUseCase(
            @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
            @Nonnull final String brokerUrl,
            @Nonnull final String httpMethod,
            @Nonnull final String endpoint,
            @Nonnull final String requestBody
    ) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.brokerUrl = brokerUrl;
        this.httpMethod = httpMethod;
        this.endpoint = endpoint;
        this.requestBody = requestBody;
    }

    /**
     * The method is an HttpMethod name such as "GET"; any other name fails without a request; a network failure is passed back as it came; a status outside 2xx fails
     * as an HttpError with that status and the body received.
     */
    @Nonnull
    @Override
    public JobResult<String> execute() {
        final HttpMethod method;
        try {
            // The match is case-sensitive: "GET" resolves, while "get" throws
            // IllegalArgumentException and becomes an invalid-method error.
            method = HttpMethod.valueOf(httpMethod);
        } catch (IllegalArgumentException e) {
            return new JobResult<>(null, BrokerHttpError.invalidHttpMethodError(httpMethod));
        }
        final Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        final JobResult<HttpResponse> result = plainHttpJobFactory.create(
                brokerUrl + endpoint,
                method,
                headers,
                Collections.emptyMap(),
                requestBody.getBytes(StandardCharsets.UTF_8)
        ).execute();
        if (result.hasFailed()) {
            return new JobResult<>(null, result.getFailure());
        }
        final HttpResponse response = result.getSuccess();
        // Decoded before the status check, so the same text serves as the success value or as the
        // HttpError's description.
        final String body = new String(response.getResponseBody(), StandardCharsets.UTF_8);
        if (response.getStatusCode() < 200 || response.getStatusCode() > 299) {
            return new JobResult<>(null, new HttpError(response.getStatusCode(), body));
        }
        // Any 2xx status, 200 through 299 inclusive, returns the body as is; it is not parsed
        // here.
        return new JobResult<>(body, null);
    }

    public static class Factory {

        @Nonnull
        private final PlainHttpJob2.Factory plainHttpJobFactory;

        @Nonnull
        private final String brokerUrl;

        /**
         * Requests go to https://{hostname}/edge/v1/{brandId}/broker followed by the endpoint, which
         * starts with a slash, e.g. "/orders".
         */
        public Factory(
                @Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                @Nonnull final String hostname,
                @Nonnull final String brandId
        ) {
            this.plainHttpJobFactory = plainHttpJobFactory;
            this.brokerUrl = "https://" + hostname + "/edge/v1/" + brandId + "/broker";
        }

        @Nonnull
        public BrokerHttpUseCase create(
                @Nonnull final String httpMethod,
                @Nonnull final String endpoint,
                @Nonnull final String requestBody
        ) {
            // Each call makes a new use case that shares the factory's request factory and base
            // URL.
            return new BrokerHttpUseCase(plainHttpJobFactory, brokerUrl, httpMethod, endpoint, requestBody);
        }
    }
}
