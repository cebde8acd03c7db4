/*
 * Reports whether a new card can be saved, using payment options fetched from the server or kept
 * from an earlier fetch. The no-argument getNewCardPaymentOptionsInternal first checks that the
 * SDK purchase mode is available. It then fetches the options, wraps them with a freshly generated
 * id, stores them in PaymentOptionsInfoCache and converts them. The requestId overload reads the
 * cache by id instead of the network, so it succeeds only after an earlier fetch has stored that
 * entry. Both paths end in convert, which yields the id, 3DS support and the new card option.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.abt.NewCardPaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.abt.PaymentOptionsInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.jobs.ErrorUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.PurchaseModes;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetPaymentOptionsInternalJob;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.state.PaymentOptionsInfoCache;

import javax.annotation.Nonnull;

/**
 * Job to get payment options information whether user able to save card
 */
public class GetSaveCardInfoInternalJob {

    @Nonnull
    private final PurchaseModes purchaseModes;
    @Nonnull
    private final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;
    @Nonnull
    private final PaymentOptionsInfoCache paymentOptionsInfoCache;

    public GetSaveCardInfoInternalJob(@Nonnull final PurchaseModes purchaseModes,
                                      @Nonnull final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob,
                                      @Nonnull final PlatformUUIDGenerator platformUUIDGenerator,
                                      @Nonnull final PaymentOptionsInfoCache paymentOptionsInfoCache) {
        this.purchaseModes = purchaseModes;
        this.getPaymentOptionsInternalJob = getPaymentOptionsInternalJob;
        this.platformUUIDGenerator = platformUUIDGenerator;
        this.paymentOptionsInfoCache = paymentOptionsInfoCache;
    }

    @Nonnull
    public JobResult<NewCardPaymentOptionsInternal> getNewCardPaymentOptionsInternal() {
        // The mode check comes before the fetch, so no request is sent when SDK purchase mode is
        // unavailable.
        if (!purchaseModes.isSDKPurchaseModeAvailable()) {
            return ErrorUtils.notifyError(new PurchaseError(PurchaseError.CODE_SDK_PURCHASE_MODE_NOT_FOUND), "purchase");
        }
        final JobResult<PaymentOptionsInternal> getPaymentOptionJobResult = getPaymentOptionsInternalJob.getPaymentOptionsInternal(null, 0);
        if (getPaymentOptionJobResult.hasFailed()) {
            // The fetch error is passed to ErrorUtils.notifyError unchanged, not wrapped in a new
            // PurchaseError.
            return ErrorUtils.notifyError(getPaymentOptionJobResult.getFailure(), "purchase");
        }
        final PaymentOptionsInfoInternal paymentOptionsInfoInternal = new PaymentOptionsInfoInternal(
            platformUUIDGenerator.randomUUID(),
            getPaymentOptionJobResult.getSuccess()
        );
        // The entry is cached before convert runs, so it is stored even when convert then reports
        // that cards cannot be saved. A later lookup by the same id gives the same error.
        paymentOptionsInfoCache.addPaymentOptionsInfoInternal(paymentOptionsInfoInternal);
        return convert(paymentOptionsInfoInternal);
    }

    @Nonnull
    public JobResult<NewCardPaymentOptionsInternal> getNewCardPaymentOptionsInternal(@Nonnull final String requestId) {
        final PaymentOptionsInfoInternal paymentOptionsInfoInternal = paymentOptionsInfoCache.getPaymentOptionsInfoInternal(requestId);
        // An unknown id returns the payment options info not found error and never falls back to a
        // fresh fetch.
        if (paymentOptionsInfoInternal == null) {
            return ErrorUtils.notifyError(new PurchaseError(PurchaseError.CODE_PAYMENT_OPTIONS_INFO_NOT_FOUND), "purchase");
        }
        return convert(paymentOptionsInfoInternal);
    }

    private JobResult<NewCardPaymentOptionsInternal> convert(PaymentOptionsInfoInternal paymentOptionsInfoInternal) {
        final NewCardPaymentOption newCardPaymentOption = paymentOptionsInfoInternal.getPaymentOptionsInternal().getNewCardPaymentOption();
        // Both conditions are required. A missing NEW_CARDS option and one that cannot save return
        // the same unsupported payment method error.
        if (newCardPaymentOption != null && newCardPaymentOption.canSave()){
            final NewCardPaymentOptionsInternal newCardPaymentOptionsInternal = new NewCardPaymentOptionsInternal(
                paymentOptionsInfoInternal.getRequestId(),
                paymentOptionsInfoInternal.getPaymentOptionsInternal().supports3ds(),
                newCardPaymentOption
            );
            return new JobResult<>(newCardPaymentOptionsInternal, null);
        }
        return ErrorUtils.notifyError(new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD_BY_THE_SERVER), "purchase");
    }

}
