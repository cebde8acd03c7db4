/*
 * Binds the product lookup endpoint to BrokerClient with a ProductLookupRequest body and a
 * ProductLookupResponse reply; only the verb, path and response class are set here.
 */
package com.belsavik.talrovo.sdk.api.broker.product.lookup;

import com.belsavik.talrovo.sdk.api.broker.BrokerClient;
import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

/**
 * Looks products up by the request's criteria: POST {broker}/products/lookup.
 */
public class ProductLookupClient extends BrokerClient<ProductLookupRequest, ProductLookupResponse> {

    public ProductLookupClient(@Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
                               @Nonnull final JsonConverter jsonConverter) {
        // The path keeps a leading slash, as every other broker path in these clients does, such
        // as /fees/calculate and /tokens.
        super(brokerHttpUseCaseFactory, jsonConverter, "POST", "/products/lookup", ProductLookupResponse.class);
    }
}
