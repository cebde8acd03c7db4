/*
 * Holds a currency code and an integer amount in minor units as an immutable value, and compares
 * and hashes on both.
 */
package com.belsavik.talrovo.sdk.models.ticket;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An amount in the minor unit of its currency, e.g. 250 "GBP" for 2.50 pounds.
 */
public class Price {

    @Nonnull
    private final String currencyCode;

    /**
     * The amount is held in minor units as an int, so 2.50 GBP is stored as 250 and 0.05 GBP as 5.
     */
    private final int amount;

    public Price(@Nonnull final String currencyCode, final int amount) {
        this.currencyCode = currencyCode;
        this.amount = amount;
    }

    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Price price = (Price) o;
        // The int is compared first, then the currency code, so 250 GBP and 250 EUR are not equal.
        return amount == price.amount && currencyCode.equals(price.currencyCode);
    }

    @Override
    public int hashCode() {
        return Objects.hash(currencyCode, amount);
    }
}
