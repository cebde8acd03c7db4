/*
 * Sends the line items whose transaction fee is wanted and compares requests by that list, order
 * included. The nested Factory only wraps the constructor, so code that builds requests can take a
 * Factory instance instead of calling new.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The line items whose transaction fee the broker calculates.
 */
public class CalculateFeeRequest extends BrokerRequest {

    @Nonnull private final List<LineItemSummary> lineItemSummaries;

    public CalculateFeeRequest(@Nonnull final List<LineItemSummary> lineItemSummaries) {
        this.lineItemSummaries = lineItemSummaries;
    }

    @Nonnull
    public List<LineItemSummary> getLineItemSummaries() {
        return lineItemSummaries;
    }

    /**
     * Replaces the identity equality inherited from BrokerRequest with list equality, so two
     * requests for the same items in the same order are equal and hash alike.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CalculateFeeRequest that = (CalculateFeeRequest) o;
        return Objects.equals(lineItemSummaries, that.lineItemSummaries);
    }

    @Override
    public int hashCode() {
        return Objects.hash(lineItemSummaries);
    }

    /**
     * Holds no state, so a single instance can create any number of requests.
     */
    public static class Factory {

        @Nonnull
        public CalculateFeeRequest create(@Nonnull final List<LineItemSummary> lineItemSummaries) {
            return new CalculateFeeRequest(lineItemSummaries);
        }
    }
}
