/*
 * Binds the rewards magic-link endpoint to BrokerClient. The body sent is a SessionRequest, which
 * SessionRequestConverter writes as one required sessionToken field. The reply is read as a
 * RewardsMagicLinkResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account.rewards;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.internal.models.account.RewardsMagicLinkResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Gets a one-time link into the account's rewards: POST {broker}/account/rewards/magic-link.
 */
public class RewardsMagicLinkClient extends BrokerClient<SessionRequest, RewardsMagicLinkResponse> {

    public RewardsMagicLinkClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // UserServiceConverters reads the link key of that response as required, so a reply
        // without it fails with JSONException.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/rewards/magic-link", RewardsMagicLinkResponse.class);
    }
}
