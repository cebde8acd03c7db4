/*
 * Keeps the session's finalised orders in a ConcurrentHashMap keyed by finalised order id, so jobs
 * on different threads can share them. A later order with the same id replaces the earlier one.
 */
package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The orders finalised in this session, by finalised order id.
 */
public class FinalisedOrdersCache {

    @Nonnull
    private final Map<String, FinalisedOrderInternal> finalisedOrders = new ConcurrentHashMap<>();

    public void addFinalisedOrder(@Nonnull final FinalisedOrderInternal finalisedOrderInternal) {
        // ConcurrentHashMap accepts no null keys, so an order without an id throws
        // NullPointerException.
        finalisedOrders.put(finalisedOrderInternal.getFinalisedOrderId(), finalisedOrderInternal);
    }

    @Nullable
    public FinalisedOrderInternal getFinalisedOrderById(@Nonnull final String finalisedOrderId) {
        // Null for an id never added.
        return finalisedOrders.get(finalisedOrderId);
    }
}
