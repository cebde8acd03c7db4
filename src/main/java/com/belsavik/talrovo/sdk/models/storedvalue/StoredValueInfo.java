/*
 * Holds, in final fields, the stored value balance together with an optional health status string.
 * Equality and hashing cover both fields, and a null health status equals only another null.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The account's stored value balance and its health.
 */
public class StoredValueInfo {

    @Nonnull private final Money balance;
    /**
     * This is a free-form string that may be null, and this code gives its values no meaning.
     */
    @Nullable private final String healthStatus;

    public StoredValueInfo(@Nonnull final Money balance,
            @Nullable final String healthStatus) {
        this.balance = balance;
        this.healthStatus = healthStatus;
    }

    @Nonnull
    public Money getBalance() {
        return balance;
    }

    @Nullable
    public String getHealthStatus() {
        return healthStatus;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValueInfo that = (StoredValueInfo) o;
        // Objects.equals is used on the balance as well, so Money's own equals decides whether two
        // balances match.
        return Objects.equals(balance, that.balance)
                && Objects.equals(healthStatus, that.healthStatus);
    }

    @Override
    public int hashCode() {
        return Objects.hash(balance, healthStatus);
    }
}
