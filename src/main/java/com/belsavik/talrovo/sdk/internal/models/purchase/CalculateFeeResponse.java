/*
 * Carries the fee the broker calculated for the line items it was asked about, as a Price, and
 * compares responses by that price alone.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The transaction fee of the line items asked about.
 */
public class CalculateFeeResponse {

    @Nonnull private final Price transactionFee;

    public CalculateFeeResponse(@Nonnull final Price transactionFee) {
        this.transactionFee = transactionFee;
    }

    @Nonnull
    public Price getTransactionFee() {
        return transactionFee;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Requires exactly the same class, so a subclass instance never equals a plain response.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CalculateFeeResponse that = (CalculateFeeResponse) o;
        return Objects.equals(transactionFee, that.transactionFee);
    }

    /**
     * Hashes only the fee, which matches equals, so equal responses land in the same bucket when
     * used as map keys.
     */
    @Override
    public int hashCode() {
        return Objects.hash(transactionFee);
    }
}
