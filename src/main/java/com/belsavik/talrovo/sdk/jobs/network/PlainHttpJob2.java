/*
 * Wraps one HTTP request as an AsyncJob, built the same way as PlainHttpJob but reporting through
 * PlainHttpResponseListener2. The Factory holds the PlatformHttpClient, and create binds the URL,
 * method, headers, parameters and body into a job. Callers such as EncryptMeHttpJob and
 * OAuth2TokenHttpJobs then call the job's no-argument execute and receive a JobResult. The execute
 * overload here forwards the stored request to the client, with a listener wrapping the job's
 * callback.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.AsyncJob;
import com.belsavik.talrovo.sdk.jobs.OnJobExecutedListener;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;

import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

public class PlainHttpJob2 extends AsyncJob<HttpResponse> implements HttpJob<HttpResponse> {

    @Nonnull
    private final PlatformHttpClient platformHttpClient;

    @Nonnull
    private final String url;

    @Nonnull
    private final HttpMethod method;

    @Nonnull
    private final Map<String, String> headers;

    @Nonnull
    private final Map<String, Set<String>> parameters;

    @Nonnull
    private final byte[] requestBody;

    /**
     * Reachable only through Factory.create; the maps and the body array are kept by reference,
     * not copied.
     */
    private PlainHttpJob2(
            @Nonnull final PlatformHttpClient platformHttpClient,
            @Nonnull final String url,
            @Nonnull final HttpMethod method,
            @Nonnull final Map<String, String> headers,
            @Nonnull final Map<String, Set<String>> parameters,
            @Nonnull final byte[] requestBody
    ) {
        this.platformHttpClient = platformHttpClient;
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.parameters = parameters;
        this.requestBody = requestBody;
    }

    @Override
    protected void execute(@Nonnull final OnJobExecutedListener<HttpResponse> onJobExecutedListener) {
        // Parameters are passed before headers here, which matches the client's order rather than
        // the constructor's.
        platformHttpClient.request(
                url,
                method,
                parameters,
                headers,
                requestBody,
                new PlainHttpResponseListener2(onJobExecutedListener)
        );
    }

    /**
     * Holds no state apart from the client, so one Factory can serve any number of requests. Other
     * modules look this type up from the ServiceLocator.
     */
    public static class Factory {

        @Nonnull
        private final PlatformHttpClient platformHttpClient;

        public Factory(@Nonnull final PlatformHttpClient platformHttpClient) {
            this.platformHttpClient = platformHttpClient;
        }

        @Nonnull
        public PlainHttpJob2 create(
                @Nonnull final String url,
                @Nonnull final HttpMethod method,
                @Nonnull final Map<String, String> headers,
                @Nonnull final Map<String, Set<String>> parameters,
                @Nonnull final byte[] requestBody
        ) {
            return new PlainHttpJob2(platformHttpClient, url, method, headers, parameters, requestBody);
        }
    }
}
