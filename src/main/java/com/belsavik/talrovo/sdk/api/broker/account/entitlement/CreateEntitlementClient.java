/*
 * Binds BrokerClient to entitlement creation, posting an EntitlementRequest, the same request type
 * UpdateEntitlementClient takes, and converting the answer into an EntitlementSummary.
 */
package com.belsavik.talrovo.sdk.api.broker.account.entitlement;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import javax.annotation.Nonnull;

/**
 * Creates an entitlement of the account or of one of its tokens: POST {broker}/account/entitlements/create.
 */
public class CreateEntitlementClient extends BrokerClient<EntitlementRequest, EntitlementSummary> {

    public CreateEntitlementClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // Method, request type and response class are the same as in UpdateEntitlementClient; only
        // the path tells the two clients apart.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/entitlements/create", EntitlementSummary.class);
    }
}
