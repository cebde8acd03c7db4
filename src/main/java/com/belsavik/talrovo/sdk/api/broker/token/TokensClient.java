/*
 * Binds the token endpoint to BrokerClient, sending a TokensRequest and reading the reply as a
 * TokensResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.token;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.internal.models.token.TokensResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Gets an edge authentication token (a JWT) for one backend service: POST {broker}/tokens.
 */
public class TokensClient extends BrokerClient<TokensRequest, TokensResponse> {

    public TokensClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // Like the other broker clients here, this one uses POST; only the path and the two model
        // types differ between them.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/tokens", TokensResponse.class);
    }
}
