package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.purchase.Order;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The orders made in this session, by order id. Adding an order with a known id replaces it.
 */
public class OrdersCache {

    @Nonnull
    private final Map<String, Order> orders = new ConcurrentHashMap<>();

    public void addOrder(@Nonnull final Order order) {
        orders.put(order.getOrderId(), order);
    }

    @Nullable
    public Order getOrderById(@Nonnull final String orderId) {
        return orders.get(orderId);
    }
}
