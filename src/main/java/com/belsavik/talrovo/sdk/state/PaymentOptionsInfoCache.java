/*
 * Stores payment options info per request id in a ConcurrentHashMap, so several jobs on different
 * threads can store and fetch it without locking. Adding again under the same request id
 * overwrites the stored entry.
 */
package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.abt.PaymentOptionsInfoInternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Payment options fetched for a save-card or card-association request, by the request's id.
 */
public class PaymentOptionsInfoCache {

    @Nonnull
    private final Map<String, PaymentOptionsInfoInternal> paymentOptionsInfos = new ConcurrentHashMap<>();

    public void addPaymentOptionsInfoInternal(@Nonnull final PaymentOptionsInfoInternal paymentOptionsInfoInternal) {
        // A null request id makes ConcurrentHashMap throw NullPointerException.
        paymentOptionsInfos.put(paymentOptionsInfoInternal.getRequestId(), paymentOptionsInfoInternal);
    }

    @Nullable
    public PaymentOptionsInfoInternal getPaymentOptionsInfoInternal(@Nonnull final String requestId) {
        // An unknown request id returns null rather than failing.
        return paymentOptionsInfos.get(requestId);
    }
}
