/*
 * Builds and sends the loyalty service's two calls, the counters lookup and ticket creation,
 * through one private makeRequest. The URLs come from countersUrl, which URL-encodes the account
 * id and appends it to the base URL built once in the constructor. makeRequest fetches the loyalty
 * token first. It then lays the common headers, the call's own headers and a bearer Authorization
 * header over each other, in that order, and runs a fresh PlainHttpJob2. A token failure, or a
 * failure to turn the ticket request into JSON, ends the call before any request is sent.
 */
package com.belsavik.talrovo.sdk.jobs.network.loyalty;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.loyalty.CreateLoyaltyTicketRequestInternal;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * The loyalty service client: https://{hostname}/edge/v1/{brandId}/loyalty/..., authorised with
 * the loyalty edge token. It returns the HTTP response as received; callers check the status.
 */
public class LoyaltyHttpJobs {

    /**
     * Query key under which getLoyaltyCounters sends the requested statuses.
     */
    static final String KEY_STATUS = "status";
    /**
     * Header name that postCreateLoyaltyTickets uses to send the caller's idempotency key.
     */
    static final String HEADER_IDEMPOTENCY_KEY = "Idempotency-Key";

    @Nonnull private final PlainHttpJob2.Factory plainHttpJobFactory;
    @Nonnull private final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository;
    @Nonnull private final CommonHeadersProvider commonHeadersProvider;
    @Nonnull private final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    @Nonnull private final JsonConverter jsonConverter;
    @Nonnull private final String baseUrl;

    public LoyaltyHttpJobs(@Nonnull final PlainHttpJob2.Factory plainHttpJobFactory,
                           @Nonnull final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository,
                           @Nonnull final CommonHeadersProvider commonHeadersProvider,
                           @Nonnull final GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
                           @Nonnull final JsonConverter jsonConverter,
                           @Nonnull final String hostname,
                           @Nonnull final String brandId) {
        this.plainHttpJobFactory = plainHttpJobFactory;
        this.edgeAuthenticationTokenRepository = edgeAuthenticationTokenRepository;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.jsonConverter = jsonConverter;
        // hostname and brandId are inserted without encoding. The account and counter ids added
        // later are encoded.
        this.baseUrl = "https://" + hostname + "/edge/v1/" + brandId + "/loyalty";
    }

    /**
     * GET .../accounts/{accountId}/counters, one status query value per status; no status asks
     * for all the account's counters.
     */
    @Nonnull
    public JobResult<HttpResponse> getLoyaltyCounters(@Nonnull final String accountId,
                                                      @Nonnull final Set<String> statuses) {
        final Map<String, Set<String>> parameters = new HashMap<>();
        // An empty set adds no status key at all, rather than a key with no values. A non-empty
        // set is stored as the caller's own Set object.
        if (!statuses.isEmpty()) {
            parameters.put(KEY_STATUS, statuses);
        }
        // The GET request has no extra headers and a zero-length body.
        return makeRequest(countersUrl(accountId), HttpMethod.GET, new HashMap<>(), parameters, new byte[0]);
    }

    /**
     * POST .../accounts/{accountId}/counters/{counterId}/tickets with the request as JSON; the
     * idempotency key lets the service answer a repeated request without redeeming twice.
     */
    @Nonnull
    public JobResult<HttpResponse> postCreateLoyaltyTickets(@Nonnull final String idempotencyKey,
                                                            @Nonnull final String accountId,
                                                            @Nonnull final String counterId,
                                                            @Nonnull final CreateLoyaltyTicketRequestInternal request) {
        final byte[] body;
        try {
            // Conversion happens first, so a request that cannot be serialised fails without a
            // token being fetched. The JSONException's localized message becomes the JsonError's
            // text.
            body = jsonConverter.convert(request).getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getLocalizedMessage()));
        }
        final Map<String, String> headers = new HashMap<>();
        // Passed as an extra header, which makeRequest puts after the common headers, so a common
        // header with the same name cannot replace the key.
        headers.put(HEADER_IDEMPOTENCY_KEY, idempotencyKey);
        // URLEncoder applies form encoding. For example, counterId "a b/1" becomes "a+b%2F1",
        // giving ".../counters/a+b%2F1/tickets".
        final String url = countersUrl(accountId) + "/" + URLEncoder.encode(counterId, StandardCharsets.UTF_8) + "/tickets";
        return makeRequest(url, HttpMethod.POST, headers, new HashMap<>(), body);
    }

    @Nonnull
    private String countersUrl(@Nonnull final String accountId) {
        // For example, accountId "x/y" gives "{baseUrl}/accounts/x%2Fy/counters", so a slash in
        // the id cannot add a path segment.
        return baseUrl + "/accounts/" + URLEncoder.encode(accountId, StandardCharsets.UTF_8) + "/counters";
    }

    @Nonnull
    private JobResult<HttpResponse> makeRequest(@Nonnull final String url,
                                                @Nonnull final HttpMethod method,
                                                @Nonnull final Map<String, String> extraHeaders,
                                                @Nonnull final Map<String, Set<String>> parameters,
                                                @Nonnull final byte[] body) {
        // The token is fetched on every request and before the headers are built. On failure, no
        // environment lookup or network call happens.
        final JobResult<String> tokenResult = edgeAuthenticationTokenRepository.getLoyaltyToken();
        if (tokenResult.hasFailed()) {
            return new JobResult<>(null, tokenResult.getFailure());
        }
        // Headers are added straight onto the map the provider returns.
        final Map<String, String> headers =
                commonHeadersProvider.provide(getLocalEnvironmentInfoUseCase.executeLeniently());
        // Extra headers go in after the common ones and so override any header with the same name.
        // Authorization comes last and overrides both.
        headers.putAll(extraHeaders);
        headers.put("Authorization", "Bearer " + tokenResult.getSuccess());
        // The response is returned whatever its status code; only a transport failure reaches the
        // caller as a failure.
        return plainHttpJobFactory.create(url, method, headers, parameters, body).execute();
    }
}
