/*
 * Binds BrokerClient to entitlement updates: an EntitlementRequest is posted as JSON and the
 * answer is converted into the updated EntitlementSummary.
 */
package com.belsavik.talrovo.sdk.api.broker.account.entitlement;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.account.EntitlementRequest;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;
import com.belsavik.talrovo.sdk.models.account.EntitlementSummary;

import javax.annotation.Nonnull;

/**
 * Updates an entitlement's proof id or status: POST {broker}/account/entitlements/update.
 */
public class UpdateEntitlementClient extends BrokerClient<EntitlementRequest, EntitlementSummary> {

    public UpdateEntitlementClient(
            @Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
            @Nonnull final JsonConverter jsonConverter) {
        // Shares method, request type and response class with CreateEntitlementClient; the path
        // alone decides which endpoint is called.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/account/entitlements/update", EntitlementSummary.class);
    }
}
