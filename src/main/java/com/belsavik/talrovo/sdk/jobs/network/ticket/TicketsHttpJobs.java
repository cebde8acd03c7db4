/*
 * Sends the tickets service's per-account calls through one public makeRequest. The sync, refund
 * preview, refund and receipt methods call it, and so does PaginatedTicketsHttpJobs, each with a
 * path under the account. makeRequest needs the local environment info and then the tickets token.
 * Either failure returns before anything is sent. It then builds the URL from the hostname, the
 * encoded brand and account ids and the given path, and returns the HTTP response whatever its
 * status.
 */
package com.belsavik.talrovo.sdk.jobs.network.ticket;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * The client of the tickets service, https://{hostname}/edge/v1/{brandId}/tickets/accounts/{accountId}/...,
 * authorised with the edge "tickets" token: the wallet sync and a ticket's refund and receipt.
 */
public class TicketsHttpJobs {

    @Nonnull
    private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull
    private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull
    private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull
    private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;
    /**
     * Kept raw and placed in the URL on each request without encoding, unlike brandId.
     */
    @Nonnull
    private final String hostname;
    /**
     * Encoded with encode at every request, not stored in encoded form.
     */
    @Nonnull
    private final String brandId;

    public TicketsHttpJobs(@Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                           @Nonnull final CommonHeadersProvider commonHeadersProvider,
                           @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                           @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
                           @Nonnull final String hostname,
                           @Nonnull final String brandId) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
        this.hostname = hostname;
        this.brandId = brandId;
    }

    /**
     * Sends the local wallet's sync data; the answer holds the account's tickets.
     */
    @Nonnull
    public JobResult<HttpResponse> postSync(@Nonnull final String accountId, @Nonnull final String syncData) {
        // The sync data is sent as the UTF-8 body, with no query parameters.
        return makeRequest(accountId, "/sync", HttpMethod.POST, Collections.emptyMap(), syncData);
    }

    @Nonnull
    public JobResult<HttpResponse> getRefundPreview(@Nonnull final String accountId, @Nonnull final String ticketId) {
        // Same path as postRefund, but a GET with an empty body. The ticket id is encoded here,
        // because makeRequest appends the path as given.
        return makeRequest(accountId, "/tickets/" + encode(ticketId) + "/refund", HttpMethod.GET, Collections.emptyMap(), "");
    }

    /**
     * Refunds the ticket for the amount of the preview (the body).
     */
    @Nonnull
    public JobResult<HttpResponse> postRefund(@Nonnull final String accountId, @Nonnull final String ticketId,
                                              @Nonnull final String refundPreview) {
        // The preview text is sent unchanged as the body.
        return makeRequest(accountId, "/tickets/" + encode(ticketId) + "/refund", HttpMethod.POST, Collections.emptyMap(), refundPreview);
    }

    @Nonnull
    public JobResult<HttpResponse> postReceipt(@Nonnull final String accountId, @Nonnull final String ticketId) {
        // A POST whose body is zero bytes long.
        return makeRequest(accountId, "/tickets/" + encode(ticketId) + "/receipt", HttpMethod.POST, Collections.emptyMap(), "");
    }

    /**
     * A request to the path under the account, with the common headers and the tickets token. A
     * failure to get the environment info or the token is returned as it is.
     */
    @Nonnull
    public JobResult<HttpResponse> makeRequest(@Nonnull final String accountId,
                                               @Nonnull final String path,
                                               @Nonnull final HttpMethod method,
                                               @Nonnull final Map<String, Set<String>> parameters,
                                               @Nonnull final String body) {
        // The environment is fetched before the token, so an environment failure is returned
        // without asking for a token.
        final JobResult<LocalEnvironmentInfo> environment = getLocalEnvironmentInfoUseCase.execute();
        if (environment.hasFailed()) {
            return new JobResult<>(null, environment.getFailure());
        }
        final JobResult<String> token = edgeAuthenticationTokenRepository.getTicketsToken();
        if (token.hasFailed()) {
            return new JobResult<>(null, token.getFailure());
        }
        // Authorization is put after the common headers, so it replaces any Authorization header
        // they carry.
        final Map<String, String> headers = commonHeadersProvider.provide(environment.getSuccess());
        headers.put("Authorization", "Bearer " + token.getSuccess());
        final String url = "https://" + hostname + "/edge/v1/" + encode(brandId) + "/tickets/accounts/"
                + encode(accountId) + path;
        // An empty body string becomes a zero-length byte array.
        return plainHttpJobFactory.create(url, method, headers, parameters,
                body.getBytes(StandardCharsets.UTF_8)).execute();
    }

    @Nonnull
    private static String encode(@Nonnull final String value) {
        // Form encoding: a space becomes "+" rather than "%20", and "/" becomes "%2F".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
