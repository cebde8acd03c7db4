package com.belsavik.talrovo.sdk.api.broker.product.lookup;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.network.broker.BrokerHttpUseCase;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Looks products up through the broker: POST /products/lookup with the request's criteria.
 */
public class ProductLookupClient {

    private static final String ENDPOINT = "/products/lookup";

    @Nonnull
    private final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory;
    @Nonnull
    private final JsonConverter jsonConverter;

    public ProductLookupClient(@Nonnull final BrokerHttpUseCase.Factory brokerHttpUseCaseFactory,
                               @Nonnull final JsonConverter jsonConverter) {
        this.brokerHttpUseCaseFactory = brokerHttpUseCaseFactory;
        this.jsonConverter = jsonConverter;
    }

    /**
     * A failed request or status is passed on as it came; an answer that cannot be read fails as
     * a JsonError.
     */
    @Nonnull
    public UseCase<ProductLookupResponse> getHttpJob(@Nonnull final ProductLookupRequest productLookupRequest) {
        return () -> {
            try {
                final JobResult<String> result = brokerHttpUseCaseFactory
                        .create("POST", ENDPOINT, jsonConverter.convert(productLookupRequest)).execute();
                if (result.hasFailed()) {
                    return new JobResult<>(null, result.getFailure());
                }
                return new JobResult<>(jsonConverter.convert(result.getSuccess(), ProductLookupResponse.class), null);
            } catch (JSONException e) {
                return new JobResult<>(null, new JsonError(e.getMessage()));
            }
        };
    }
}
