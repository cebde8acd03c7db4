/*
 * Binds BrokerClient to the restrictions endpoint: a SessionRequest is posted when the job from
 * getHttpJob runs, and the answer is converted into a ProductRestrictionsResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account.entitlement;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.internal.models.account.ProductRestrictionsResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Lists the product restrictions the account can take an entitlement for: POST {broker}/account/restrictions.
 */
public class GetProductRestrictionsClient extends BrokerClient<SessionRequest, ProductRestrictionsResponse> {

    public GetProductRestrictionsClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // A body that does not convert into ProductRestrictionsResponse gives a JsonError with no
        // response, not an empty result.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/restrictions", ProductRestrictionsResponse.class);
    }
}
