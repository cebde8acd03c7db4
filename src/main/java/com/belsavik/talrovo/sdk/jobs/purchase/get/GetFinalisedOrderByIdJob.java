/*
 * Looks up a finalised order in FinalisedOrdersCache and wraps it in a JobResult, so the payment
 * use cases can return a failure unchanged; nothing is fetched from the network.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.state.FinalisedOrdersCache;

import javax.annotation.Nonnull;

/**
 * A finalised order kept in the finalised orders cache.
 */
public class GetFinalisedOrderByIdJob {

    @Nonnull
    private final FinalisedOrdersCache finalisedOrdersCache;

    public GetFinalisedOrderByIdJob(@Nonnull final FinalisedOrdersCache finalisedOrdersCache) {
        this.finalisedOrdersCache = finalisedOrdersCache;
    }

    @Nonnull
    public JobResult<FinalisedOrderInternal> getFinalisedOrderById(@Nonnull final String finalisedOrderId) {
        final FinalisedOrderInternal finalisedOrderInternal = finalisedOrdersCache.getFinalisedOrderById(finalisedOrderId);
        // A cache miss is reported as the no-finalised-order-found error with its description,
        // never as a null success.
        if (finalisedOrderInternal == null) {
            return new JobResult<>(null, new PurchaseError(
                PurchaseError.CODE_NO_FINALISED_ORDER_FOUND,
                PurchaseError.DESCRIPTION_NO_FINALISED_ORDER_FOUND));
        }
        return new JobResult<>(finalisedOrderInternal, null);
    }
}
