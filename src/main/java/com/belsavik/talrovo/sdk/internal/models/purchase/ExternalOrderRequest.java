/*
 * Describes an order handed to an external system for payment: its id, a request reference, the
 * chosen line items, the total price and an optional email address. All five fields are set once
 * in the constructor and read through getters. Both equals and hashCode cover the same five
 * fields, so two requests match only when every field does.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order's selection for an external system to take payment for; completing it has the backend
 * issue the tickets.
 */
public class ExternalOrderRequest {

    @Nonnull private final String orderId;
    @Nonnull private final String requestReference;
    /**
     * Line-item order counts toward equality, because List.equals compares the lists element by
     * element.
     */
    @Nonnull private final List<LineItemSummary> lineItems;
    /**
     * Stored as given; nothing here checks that it matches the sum of the line items.
     */
    @Nonnull private final Price totalPrice;
    /**
     * Null when no email address is given, and equals then matches only another request that has
     * none.
     */
    @Nullable private final String emailAddress;

    public ExternalOrderRequest(@Nonnull final String orderId,
            @Nonnull final String requestReference,
            @Nonnull final List<LineItemSummary> lineItems,
            @Nonnull final Price totalPrice,
            @Nullable final String emailAddress) {
        this.orderId = orderId;
        this.requestReference = requestReference;
        this.lineItems = lineItems;
        this.totalPrice = totalPrice;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public List<LineItemSummary> getLineItems() {
        return lineItems;
    }

    @Nonnull
    public Price getTotalPrice() {
        return totalPrice;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ExternalOrderRequest that = (ExternalOrderRequest) o;
        return Objects.equals(orderId, that.orderId)
                && Objects.equals(requestReference, that.requestReference)
                && Objects.equals(lineItems, that.lineItems)
                && Objects.equals(totalPrice, that.totalPrice)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        return Objects.hash(orderId, requestReference, lineItems, totalPrice, emailAddress);
    }
}
