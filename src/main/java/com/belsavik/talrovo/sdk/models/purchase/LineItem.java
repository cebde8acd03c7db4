/*
 * Holds one order line: a product summary, its current quantity and subtotal, and an initial
 * quantity and subtotal, which the short constructor sets equal to the current ones.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

public class LineItem {
    @Nonnull
    private final ProductSummary product;
    @Nonnull
    private final Integer quantity;
    @Nonnull
    private final Price subTotal;
    @Nonnull
    private final Integer initialQuantity;
    @Nonnull
    private final Price initialSubTotal;

    /**
     * The last two parameters are the initial values in the order subtotal then quantity, the
     * reverse of the current pair, so quantity and initialQuantity are not next to each other.
     */
    public LineItem(
            @Nonnull final ProductSummary product,
            @Nonnull final Integer quantity,
            @Nonnull final Price subTotal,
            @Nonnull final Price initialSubTotal,
            @Nonnull final Integer initialQuantity
    ) {
        this.product = product;
        this.quantity = quantity;
        this.subTotal = subTotal;
        this.initialQuantity = initialQuantity;
        this.initialSubTotal = initialSubTotal;
    }

    public LineItem(
            @Nonnull final ProductSummary product,
            @Nonnull final Integer quantity,
            @Nonnull final Price subTotal
    ) {
      // Example: new LineItem(p, 2, price) gives quantity 2 and initialQuantity 2, with subTotal
      // and initialSubTotal both set to the same price object.
      this(product, quantity, subTotal, subTotal, quantity);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final LineItem lineItem = (LineItem) o;
        // Objects.equals compares the boxed Integer quantities by value; == would compare
        // references and could fail for equal numbers outside the small cached range.
        return Objects.equals(product, lineItem.product) &&
               Objects.equals(quantity, lineItem.quantity) &&
               Objects.equals(subTotal, lineItem.subTotal) &&
               Objects.equals(initialQuantity, lineItem.initialQuantity) &&
               Objects.equals(initialSubTotal, lineItem.initialSubTotal);
    }

    @Override
    public int hashCode() {
        return Objects.hash(product, quantity, subTotal, initialQuantity, initialSubTotal);
    }

    @Nonnull
    public Integer getInitialQuantity() {
        return initialQuantity;
    }

    @Nonnull
    public Price getInitialSubTotal() {
        return initialSubTotal;
    }

    @Nonnull
    public ProductSummary getProduct() {
        return product;
    }

    @Nonnull
    public Integer getQuantity() {
        return quantity;
    }

    @Nonnull
    public Price getSubTotal() {
        return subTotal;
    }
}
