/*
 * Pairs an order id and total price with the products available to add, the line items already
 * chosen and optional origin and destination stations. Factory builds one from an internal Order:
 * products come through ProductSummary.Factory from the values of the order's available products,
 * and line items come from LineItemListFactory given the whole order. Summaries compare by value
 * over all six fields.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.LineItemListFactory;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order as the app sees it: the products that can be added, the line items selected so far
 * and their total.
 */
public class OrderSummary {

    @Nonnull
    private final String orderId;
    @Nonnull
    private final List<ProductSummary> availableProducts;
    @Nonnull
    private final List<LineItem> lineItems;
    @Nonnull
    private final Price totalPrice;
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;

    public OrderSummary(@Nonnull final String orderId,
                        @Nonnull final List<ProductSummary> availableProducts,
                        @Nonnull final List<LineItem> lineItems,
                        @Nonnull final Price totalPrice,
                        @Nullable final Station originStation,
                        @Nullable final Station destinationStation) {
        this.orderId = orderId;
        // Both lists go through ImmutableLists.copyOf, while the id, price and stations are stored
        // as given; the getters return these stored values.
        this.availableProducts = ImmutableLists.copyOf(availableProducts);
        this.lineItems = ImmutableLists.copyOf(lineItems);
        this.totalPrice = totalPrice;
        this.originStation = originStation;
        this.destinationStation = destinationStation;
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }

    @Nonnull
    public List<ProductSummary> getAvailableProducts() {
        return availableProducts;
    }

    @Nonnull
    public List<LineItem> getLineItems() {
        return lineItems;
    }

    @Nonnull
    public Price getTotalPrice() {
        return totalPrice;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final OrderSummary that = (OrderSummary) o;
        // The four non-null fields are compared with equals directly and the two nullable stations
        // with Objects.equals, so two summaries whose stations are both null still match.
        return orderId.equals(that.orderId)
                && availableProducts.equals(that.availableProducts)
                && lineItems.equals(that.lineItems)
                && totalPrice.equals(that.totalPrice)
                && Objects.equals(originStation, that.originStation)
                && Objects.equals(destinationStation, that.destinationStation);
    }

    @Override
    public int hashCode() {
        // Covers the same six fields as equals, in the same order, so equal summaries hash alike.
        return Objects.hash(orderId, availableProducts, lineItems, totalPrice, originStation, destinationStation);
    }

    /**
     * Holds the two list factories it is built with and uses them for every summary it creates; it
     * has no other state.
     */
    public static class Factory {

        @Nonnull
        private final ProductSummary.Factory productSummaryFactory;
        @Nonnull
        private final LineItemListFactory lineItemListFactory;

        public Factory(@Nonnull final ProductSummary.Factory productSummaryFactory,
                       @Nonnull final LineItemListFactory lineItemListFactory) {
            this.productSummaryFactory = productSummaryFactory;
            this.lineItemListFactory = lineItemListFactory;
        }

        @Nonnull
        public OrderSummary create(@Nonnull final Order order) {
            // Only the values of the order's available products are passed on, so their keys play
            // no part; the id, total and stations are read straight from the order.
            return new OrderSummary(
                    order.getOrderId(),
                    productSummaryFactory.create(order.getAvailableProducts().values()),
                    lineItemListFactory.create(order),
                    order.getTotalPrice(),
                    order.getOriginStation(),
                    order.getDestinationStation());
        }
    }
}
