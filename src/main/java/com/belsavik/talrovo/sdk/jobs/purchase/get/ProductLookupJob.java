/*
 * Looks up products by id. execute builds a request from the product ids, user roles and an
 * optional language, runs the client's HTTP job synchronously and returns the lookup data from the
 * response.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.api.broker.product.lookup.ProductLookupClient;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.ProductLookupResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Its only state is the two final collaborators, so one instance can serve repeated lookups.
 */
public class ProductLookupJob {

    @Nonnull
    private final ProductLookupRequest.Factory productLookupRequestFactory;
    @Nonnull
    private final ProductLookupClient productLookupClient;

    public ProductLookupJob(@Nonnull final ProductLookupRequest.Factory productLookupRequestFactory,
                            @Nonnull final ProductLookupClient productLookupClient) {
        this.productLookupRequestFactory = productLookupRequestFactory;
        this.productLookupClient = productLookupClient;
    }

    @Nonnull
    public JobResult<List<Product>> execute(@Nonnull final List<String> productIds,
                                            @Nonnull final List<String> userRoles,
                                            @Nullable final  String language) {
        final ProductLookupRequest productLookupRequest = productLookupRequestFactory.create(productIds, userRoles, language);
        final JobResult<ProductLookupResponse> productLookupResponseJobResult = productLookupClient.getHttpJob(productLookupRequest).execute();
        // A failure is returned with the client's original error object, not wrapped in a
        // PurchaseError as GetFeeJob does.
        if (productLookupResponseJobResult.hasFailed()) {
            return new JobResult<>(null, productLookupResponseJobResult.getFailure());
        }
        final ProductLookupResponse productLookupResponse = productLookupResponseJobResult.getSuccess();
        // getSuccess is read only after the failure check, and the lookup data is returned as the
        // response holds it.
        return new JobResult<>(productLookupResponse.getLookupData(), null);
    }

}
