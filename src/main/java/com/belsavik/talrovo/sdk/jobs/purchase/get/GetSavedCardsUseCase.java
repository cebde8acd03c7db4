/*
 * Returns the user's saved cards by asking GetPaymentOptionsInternalJob for payment options and
 * taking the saved cards from the result.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.get;

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.jobs.ErrorUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GetPaymentOptionsInternalJob;
import com.belsavik.talrovo.sdk.models.purchase.Card;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The user's saved cards: the cards of their payment instruments (no sub-brand, amount 0).
 */
public class GetSavedCardsUseCase {

    @Nonnull private final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob;

    public GetSavedCardsUseCase(@Nonnull final GetPaymentOptionsInternalJob getPaymentOptionsInternalJob) {
        this.getPaymentOptionsInternalJob = getPaymentOptionsInternalJob;
    }

    @Nonnull
    public JobResult<List<Card>> execute() {
        // The arguments null and 0 are fixed. Only the saved cards of the result are kept,
        // whatever else it holds.
        final JobResult<PaymentOptionsInternal> paymentOptionsResult =
                getPaymentOptionsInternalJob.getPaymentOptionsInternal(null, 0);
        if (paymentOptionsResult.hasFailed()) {
            // Failures go through ErrorUtils.notifyError with the "purchase" tag rather than being
            // returned directly.
            return ErrorUtils.notifyError(paymentOptionsResult.getFailure(), "purchase");
        }
        return new JobResult<>(paymentOptionsResult.getSuccess().getSavedCards(), null);
    }
}
