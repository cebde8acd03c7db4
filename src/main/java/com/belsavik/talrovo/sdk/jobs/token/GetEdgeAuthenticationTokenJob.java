/*
 * Fetches an authentication token for one named service. Each getter passes its service name to
 * getTokenForService, which builds a request through the factory, runs the client's HTTP job and
 * checks the response. A token is returned only when the response has a body holding a non-empty
 * token. Every failure comes back as a TokenError inside the JobResult.
 */
package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.api.broker.token.TokensClient;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.token.TokenError;
import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.internal.models.token.TokensResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

class GetEdgeAuthenticationTokenJob {

    @Nonnull private final TokensRequest.Factory tokensRequestFactory;
    @Nonnull private final TokensClient tokensClient;
    /**
     * These are the service names sent in the token request, and each getter maps to exactly one
     * of them.
     */
    static final String MPG_SERVICE_NAME = "mpg";
    private static final String ETA_SERVICE_NAME = "eta";
    private static final String DATA_SERVICE_NAME = "data";
    private static final String AEG_SERVICE_NAME = "aeg";
    private static final String LOYALTY_SERVICE_NAME = "loyalty";
    private static final String TICKETS_SERVICE_NAME = "tickets";
    private static final String TICKET_OFFERS_SERVICE_NAME = "TicketOffers";

    GetEdgeAuthenticationTokenJob(
        @Nonnull TokensRequest.Factory tokensRequestFactory,
        @Nonnull TokensClient tokensClient
    ) {
        this.tokensRequestFactory = tokensRequestFactory;
        this.tokensClient = tokensClient;
    }

    @Nonnull
    JobResult<String> getDataToken() {
        return getTokenForService(DATA_SERVICE_NAME);
    }

    @Nonnull
    JobResult<String> getMPGToken() {
        return getTokenForService(MPG_SERVICE_NAME);
    }

    @Nonnull
    JobResult<String> getETAToken() {
        return getTokenForService(ETA_SERVICE_NAME);
    }

    @Nonnull
    JobResult<String> getAEGToken() {
        return getTokenForService(AEG_SERVICE_NAME);
    }

    @Nonnull
    JobResult<String> getLoyaltyToken() {
        return getTokenForService(LOYALTY_SERVICE_NAME);
    }

    @Nonnull
    JobResult<String> getTicketsToken() {
        return getTokenForService(TICKETS_SERVICE_NAME);
    }

    @Nonnull
    JobResult<String> getTicketOffersToken() {
        return getTokenForService(TICKET_OFFERS_SERVICE_NAME);
    }

    /**
     * Checks run in order: network failure, then missing body, then empty token. A response
     * without a body therefore never reaches the token check.
     */
    @Nonnull
    private JobResult<String> getTokenForService(@Nonnull String service) {
        TokensRequest request = tokensRequestFactory.create(service);
        JobResult<TokensResponse> result = tokensClient.getHttpJob(request).execute();

        if (result.hasFailed()) {
            // The network failure is kept as the cause of the TokenError, together with a fixed
            // message.
            return notifyError(
                200,
                "Underlying network error.",
                result.getFailure()
            );
        }

        TokensResponse response = result.getSuccess();
        if (response.getBody() == null) {
            return notifyError(TokenError.CODE_TOKEN_RESPONSE_JSON_HAS_MISSING_BODY_FIELD);
        }
        // An empty token is rejected rather than passed on to callers.
        if (StringUtils.isEmpty(response.getBody().getToken())) {
            return notifyError(TokenError.CODE_TOKEN_RESPONSE_JSON_HAS_NULL_OR_EMPTY_TOKEN);
        }

        return new JobResult<>(response.getBody().getToken(), null);
    }

    /**
     * Shorthand for response validation failures, which carry only a code and have no message or
     * cause.
     */
    @Nonnull
    private JobResult<String> notifyError(@Nonnull Integer code) {
        return notifyError(code, null, null);
    }

    @Nonnull
    private JobResult<String> notifyError(
        @Nonnull Integer code,
        @Nullable String message,
        @Nullable Error error
    ) {
        // The success value is null whenever a TokenError is set.
        return new JobResult<>(null, new TokenError(code, message, error));
    }
}
