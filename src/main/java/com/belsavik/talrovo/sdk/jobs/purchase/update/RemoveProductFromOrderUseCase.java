/*
 * Lowers one product's selected quantity in a cached order, writes the changed order back to the
 * cache and returns a new summary. Missing orders, unknown products and negative quantities fail
 * before anything changes.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Takes a quantity of one of the order's products out of the selection (1 when no quantity is
 * given); a product whose quantity reaches 0 leaves the selection.
 */
public class RemoveProductFromOrderUseCase {

    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;

    public RemoveProductFromOrderUseCase(@Nonnull final OrdersCache ordersCache,
                                         @Nonnull final OrderSummary.Factory orderSummaryFactory) {
        this.ordersCache = ordersCache;
        this.orderSummaryFactory = orderSummaryFactory;
    }

    @Nonnull
    public JobResult<OrderSummary> execute(final int productId, @Nonnull final String orderId,
                                           @Nullable final Integer productQuantity) {
        final Order order = ordersCache.getOrderById(orderId);
        if (order == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_ORDER_FOUND_WITH_GIVEN_ID));
        }
        // Only availability is checked, so removing a product that was never selected succeeds and
        // stores an unchanged selection.
        if (!order.getAvailableProducts().containsKey(productId)) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_PRODUCT_FOUND_WITH_GIVEN_ID));
        }
        final int quantity = productQuantity == null ? 1 : productQuantity;
        if (quantity < 0) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE));
        }
        final Integer selected = order.getSelectedProducts().get(productId);
        // The result is clamped at zero: 2 selected minus 5 gives max(0, -3) = 0, never a negative
        // count.
        final int newQuantity = Math.max(0, (selected == null ? 0 : selected) - quantity);
        // Works on a copy, leaving the cached order's map unchanged until the updated order
        // replaces it.
        final Map<Integer, Integer> selectedProducts = new LinkedHashMap<>(order.getSelectedProducts());
        if (newQuantity > 0) {
            selectedProducts.put(productId, newQuantity);
        } else {
            // At zero the entry is dropped, so this path never leaves a zero quantity in the
            // selection.
            selectedProducts.remove(productId);
        }
        final Order updatedOrder = order.withSelectedProducts(selectedProducts);
        // The updated order is written back even when the selection did not change.
        ordersCache.addOrder(updatedOrder);
        return new JobResult<>(orderSummaryFactory.create(updatedOrder), null);
    }
}
