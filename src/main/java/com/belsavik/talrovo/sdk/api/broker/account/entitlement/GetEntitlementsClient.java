/*
 * Binds BrokerClient to listing entitlements: a SessionRequest, the type the logout and
 * restrictions clients also send, is posted and the answer is converted into an
 * EntitlementsResponse.
 */
package com.belsavik.talrovo.sdk.api.broker.account.entitlement;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementsResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Lists the account's entitlements: POST {broker}/account/entitlements.
 */
public class GetEntitlementsClient extends BrokerClient<SessionRequest, EntitlementsResponse> {

    public GetEntitlementsClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // The list is read with POST, so the SessionRequest travels as a JSON body.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/entitlements", EntitlementsResponse.class);
    }
}
