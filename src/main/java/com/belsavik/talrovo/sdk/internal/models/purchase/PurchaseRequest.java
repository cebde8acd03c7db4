/*
 * Gathers what a purchase sends: the ids of the finalised order and of this request, the amount
 * due with an optional transaction fee, the LineItemSummary list, the Payment list and an optional
 * email address. Each field is set once in the constructor, and the lists are stored as given, not
 * copied. Equality and hashing use all seven fields, so two requests with the same contents but a
 * different requestReference differ.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A purchase sent to the payment service: the finalised order's line items and amount due, and the
 * payments that make it up.
 */
public class PurchaseRequest {

    @Nonnull private final String finalisedOrderId;
    @Nonnull private final String requestReference;
    @Nonnull private final Price amountDue;
    /**
     * May be null; Objects.equals in equals lets two requests without a fee match.
     */
    @Nullable private final Price transactionFee;
    @Nonnull private final List<LineItemSummary> lineItems;
    /**
     * Kept in the given order, and equals compares the list in that order, so the same payments
     * reordered make two requests unequal.
     */
    @Nonnull private final List<Payment> payments;
    /**
     * May be null; it is compared like the other fields, so two requests differing only in email
     * are unequal.
     */
    @Nullable private final String emailAddress;

    public PurchaseRequest(@Nonnull final String finalisedOrderId,
            @Nonnull final String requestReference,
            @Nonnull final Price amountDue,
            @Nullable final Price transactionFee,
            @Nonnull final List<LineItemSummary> lineItems,
            @Nonnull final List<Payment> payments,
            @Nullable final String emailAddress) {
        this.finalisedOrderId = finalisedOrderId;
        this.requestReference = requestReference;
        this.amountDue = amountDue;
        this.transactionFee = transactionFee;
        this.lineItems = lineItems;
        this.payments = payments;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getFinalisedOrderId() {
        return finalisedOrderId;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    @Nonnull
    public Price getAmountDue() {
        return amountDue;
    }

    @Nullable
    public Price getTransactionFee() {
        return transactionFee;
    }

    @Nonnull
    public List<LineItemSummary> getLineItems() {
        return lineItems;
    }

    @Nonnull
    public List<Payment> getPayments() {
        return payments;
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
        final PurchaseRequest that = (PurchaseRequest) o;
        // Price values compare through Price.equals, so amountDue and transactionFee match by
        // whatever that class compares.
        return Objects.equals(finalisedOrderId, that.finalisedOrderId)
                && Objects.equals(requestReference, that.requestReference)
                && Objects.equals(amountDue, that.amountDue)
                && Objects.equals(transactionFee, that.transactionFee)
                && Objects.equals(lineItems, that.lineItems)
                && Objects.equals(payments, that.payments)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields as equals, so equal requests always hash alike.
        return Objects.hash(finalisedOrderId, requestReference, amountDue, transactionFee, lineItems, payments, emailAddress);
    }
}
