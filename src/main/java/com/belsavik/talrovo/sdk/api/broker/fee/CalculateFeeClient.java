/*
 * Binds the fee calculation endpoint to BrokerClient by naming the verb, the path and the model
 * class the reply becomes, with CalculateFeeRequest as the body type.
 */
package com.belsavik.talrovo.sdk.api.broker.fee;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.CalculateFeeResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Calculates the transaction fee of an order's line items: POST {broker}/fees/calculate.
 */
public class CalculateFeeClient extends BrokerClient<CalculateFeeRequest, CalculateFeeResponse> {

    public CalculateFeeClient(@Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
                              @Nonnull final JsonConverter jsonConverter) {
        // JsonConverter throws JSONException for any model class that has no registered converter,
        // so both fee models need converters before JsonConverter can handle them.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/fees/calculate", CalculateFeeResponse.class);
    }
}
