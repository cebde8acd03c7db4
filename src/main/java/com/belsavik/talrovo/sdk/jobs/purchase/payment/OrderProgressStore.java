package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

/**
 * Where the payment of each order (finalised order or top-up, by id) stands, so that an order is
 * paid at most once: a payment can start only when none is in progress or has succeeded.
 */
public class OrderProgressStore {

    private enum Progress { IN_PROGRESS, SUCCEEDED }

    @Nonnull
    private final Map<String, Progress> progress = new ConcurrentHashMap<>();

    @Nonnull
    public synchronized JobResult<Void> initiatePayment(@Nonnull final String orderId) {
        final Progress current = progress.get(orderId);
        if (current == Progress.SUCCEEDED) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_PURCHASE_ALREADY_SUCCEEDED,
                PurchaseError.DESCRIPTION_PURCHASE_ALREADY_SUCCEEDED));
        }
        if (current == Progress.IN_PROGRESS) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_PURCHASE_ALREADY_IN_PROGRESS,
                PurchaseError.DESCRIPTION_PURCHASE_ALREADY_IN_PROGRESS));
        }
        progress.put(orderId, Progress.IN_PROGRESS);
        return new JobResult<>(null, null);
    }

    /**
     * The payment did not go through; the order can be paid again.
     */
    public void incompletePayment(@Nonnull final String orderId) {
        progress.remove(orderId);
    }

    public void successfulPayment(@Nonnull final String orderId) {
        progress.put(orderId, Progress.SUCCEEDED);
    }
}
