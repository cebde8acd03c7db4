/*
 * Raises one product's selected quantity in a cached order, stores the changed order back in the
 * cache and returns a fresh summary. The checks run in order: the order exists, the product is
 * available, the quantity is not negative, the maximum is not exceeded. The first failure returns
 * an error and leaves the cache untouched.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Adds a quantity of one of the order's products (1 when no quantity is given); the product's
 * quantity may not go above its maximum.
 */
public class AddProductToOrderUseCase {

    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;

    public AddProductToOrderUseCase(@Nonnull final OrdersCache ordersCache,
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
        // The product must be among the order's available products; being selected is not enough.
        final Product product = order.getAvailableProducts().get(productId);
        if (product == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_PRODUCT_FOUND_WITH_GIVEN_ID));
        }
        // Zero is allowed and changes nothing.
        final int quantity = productQuantity == null ? 1 : productQuantity;
        if (quantity < 0) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_QUANTITY_CANNOT_BE_NEGATIVE));
        }
        final Integer selected = order.getSelectedProducts().get(productId);
        // For example, 2 already selected plus 3 requested gives 5, which fails when the maximum
        // is 4; a null maximum means there is no cap.
        final int newQuantity = (selected == null ? 0 : selected) + quantity;
        if (product.getMaxQuantity() != null && newQuantity > product.getMaxQuantity()) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_EXCEEDS_MAX_PURCHASE_LIMIT));
        }
        // The copy is changed and swapped in through withSelectedProducts, so the cached order's
        // own map stays as it is; a new product is appended after the existing ones.
        final Map<Integer, Integer> selectedProducts = new LinkedHashMap<>(order.getSelectedProducts());
        // Adding 0 of an unselected product leaves it out instead of storing a zero entry.
        if (newQuantity > 0) {
            selectedProducts.put(productId, newQuantity);
        }
        final Order updatedOrder = order.withSelectedProducts(selectedProducts);
        ordersCache.addOrder(updatedOrder);
        return new JobResult<>(orderSummaryFactory.create(updatedOrder), null);
    }
}
