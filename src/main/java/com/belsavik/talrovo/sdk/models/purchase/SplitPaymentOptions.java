/*
 * Holds one long minimum split amount, compared with == and hashed after boxing.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * How a payment may be split across two payment methods.
 */
public class SplitPaymentOptions {

    /**
     * A primitive long, so it is never null; this class does not fix its unit.
     */
    private final long minSplitAmount;

    public SplitPaymentOptions(final long minSplitAmount) {
        this.minSplitAmount = minSplitAmount;
    }

    public long getMinSplitAmount() {
        return minSplitAmount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final SplitPaymentOptions that = (SplitPaymentOptions) o;
        return minSplitAmount == that.minSplitAmount;
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the long into a one-element array, so 5 hashes to 31 +
        // Long.hashCode(5) = 36.
        return Objects.hash(minSplitAmount);
    }
}
