/*
 * Value type for an amount and its currency code, equal only when both match. The amount is a long
 * count of minor units; for example, 250 in a currency with two decimals means 2.50.
 */
package com.belsavik.talrovo.sdk.models.common;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An amount of money in the minor unit of its currency.
 */
public class Money {

    private final long amount;
    @Nonnull private final String currencyCode;

    public Money(final long amount,
            @Nonnull final String currencyCode) {
        this.amount = amount;
        this.currencyCode = currencyCode;
    }

    public long getAmount() {
        return amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Money that = (Money) o;
        // The same amount in different currencies is unequal; no conversion between currencies is
        // done.
        return amount == that.amount
                && Objects.equals(currencyCode, that.currencyCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(amount, currencyCode);
    }
}
