/*
 * Pairs a product id with the quantity bought of it, as a value compared and hashed on both
 * numbers.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A product of an order and its quantity, as the fee calculation takes it.
 */
public class LineItemSummary {

    @Nonnull private final Integer productId;
    @Nonnull private final Integer quantity;

    public LineItemSummary(@Nonnull final Integer productId,
            @Nonnull final Integer quantity) {
        this.productId = productId;
        this.quantity = quantity;
    }

    @Nonnull
    public Integer getProductId() {
        return productId;
    }

    @Nonnull
    public Integer getQuantity() {
        return quantity;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final LineItemSummary that = (LineItemSummary) o;
        // Objects.equals compares the boxed Integers by value, not by reference, so product 500
        // with quantity 2, boxed in two places, still matches outside the small cached range where
        // == on Integer would fail.
        return Objects.equals(productId, that.productId)
                && Objects.equals(quantity, that.quantity);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal summaries always hash alike.
        return Objects.hash(productId, quantity);
    }
}
