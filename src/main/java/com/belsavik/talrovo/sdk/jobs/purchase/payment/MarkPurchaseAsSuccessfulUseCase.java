package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

/**
 * Records how a purchase that needed the app (a 3DS challenge) ended, by its purchase reference
 * (the finalised order id): a successful one cannot be paid again; an unsuccessful one can.
 */
public class MarkPurchaseAsSuccessfulUseCase {

    @Nonnull
    private final OrderProgressStore orderProgressStore;

    public MarkPurchaseAsSuccessfulUseCase(@Nonnull final OrderProgressStore orderProgressStore) {
        this.orderProgressStore = orderProgressStore;
    }

    @Nonnull
    public JobResult<Void> markPurchaseAsSuccessful(@Nonnull final String purchaseReference, final boolean successful) {
        if (successful) {
            orderProgressStore.successfulPayment(purchaseReference);
        } else {
            orderProgressStore.incompletePayment(purchaseReference);
        }
        return new JobResult<>(null, null);
    }
}
