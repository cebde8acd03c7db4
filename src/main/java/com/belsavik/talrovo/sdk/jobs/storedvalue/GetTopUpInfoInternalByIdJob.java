/*
 * Reads back a top-up request that an earlier fetch cached under its request id. It can also check
 * that the payment data a caller wants to use fits that request's payment options. The cache
 * lookup always comes first, so an unknown id fails before any payment check runs. Each outcome is
 * a JobResult holding either the cached info or an error, not both.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.purchase.payment.VerifyPaymentDataJob;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.talrovo.sdk.state.TopUpInfoCache;

import javax.annotation.Nonnull;

/**
 * The top-up info fetched earlier under a request id, optionally checking that the payment data is
 * of a kind its payment options offer.
 */
public class GetTopUpInfoInternalByIdJob {

    /**
     * Holds the TopUpInfoInternal entries that GetTopUpInfoInternalJob adds after a full fetch,
     * keyed by their request id.
     */
    @Nonnull private final TopUpInfoCache topUpInfoCache;
    @Nonnull private final VerifyPaymentDataJob verifyPaymentDataJob;

    public GetTopUpInfoInternalByIdJob(@Nonnull final TopUpInfoCache topUpInfoCache,
                                       @Nonnull final VerifyPaymentDataJob verifyPaymentDataJob) {
        this.topUpInfoCache = topUpInfoCache;
        this.verifyPaymentDataJob = verifyPaymentDataJob;
    }

    /**
     * A top-up always checks the payment data.
     */
    @Nonnull
    public JobResult<TopUpInfoInternal> getTopUpInfoInternalByIdAndVerifyPaymentData(@Nonnull final String topUpRequestId,
                                                                                     @Nonnull final PaymentData paymentData,
                                                                                     @Nonnull final TopUpOptions topUpOptions) {
        return getTopUpInfoInternalByIdAndVerifyPaymentData(topUpRequestId, paymentData, true);
    }

    @Nonnull
    public JobResult<TopUpInfoInternal> getTopUpInfoInternalByIdAndVerifyPaymentData(@Nonnull final String topUpRequestId,
                                                                                     @Nonnull final PaymentData paymentData,
                                                                                     final boolean verifyPaymentData) {
        final TopUpInfoInternal topUpInfoInternal = topUpInfoCache.getTopUpInfoInternal(topUpRequestId);
        // When nothing is cached under this id, the result is noTopUpInfoFoundError, whatever the
        // payment data.
        if (topUpInfoInternal == null) {
            return new JobResult<>(null, PurchaseError.noTopUpInfoFoundError());
        }
        // With false, the payment data is not looked at and the cached info is returned as it is.
        if (verifyPaymentData) {
            // The check uses the payment options stored with the cached request; any non-null
            // Error is returned unchanged and no info is given.
            final Error error = verifyPaymentDataJob.verifyPaymentData(paymentData, topUpInfoInternal.getPaymentOptionsInternal());
            if (error != null) {
                return new JobResult<>(null, error);
            }
        }
        return new JobResult<>(topUpInfoInternal, null);
    }
}
