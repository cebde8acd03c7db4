/*
 * Holds, in final fields, the id of a purchase paid from stored value and the balance reported
 * after it. Equality and hashing use both fields, and a null balance matches only another null
 * balance.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A purchase paid from the stored value account, with the balance left.
 */
public class StoredValuePaymentResponse {

    @Nonnull private final String purchaseId;
    /**
     * This may be null, so callers must check it before reading an amount.
     */
    @Nullable private final Money newBalance;

    public StoredValuePaymentResponse(@Nonnull final String purchaseId,
            @Nullable final Money newBalance) {
        this.purchaseId = purchaseId;
        this.newBalance = newBalance;
    }

    @Nonnull
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public Money getNewBalance() {
        return newBalance;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePaymentResponse that = (StoredValuePaymentResponse) o;
        // Objects.equals is used for both fields, so two responses with the same id and null
        // balances are equal without a separate null check.
        return Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(newBalance, that.newBalance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(purchaseId, newBalance);
    }
}
