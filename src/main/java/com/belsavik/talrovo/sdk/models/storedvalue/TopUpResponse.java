/*
 * Holds, in final fields, the result of a top-up: a required outcome string plus three optional
 * values, the purchase id, the merchant reference and the new balance. Equality compares the
 * outcome directly and the three nullable fields through Objects.equals. Hashing uses the same
 * four fields.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The result of a top-up: the payment's outcome, the purchase and merchant references, and the
 * balance after it when the service gave one.
 */
public class TopUpResponse {

    /**
     * This is a free-form outcome string with no fixed set of values defined in this code, so it
     * can only be compared as text.
     */
    @Nonnull private final String outcome;
    @Nullable private final String purchaseId;
    @Nullable private final String merchantReference;
    /**
     * This is null when the service gave no balance, so check it before reading an amount.
     */
    @Nullable private final Money newBalance;

    public TopUpResponse(@Nonnull final String outcome,
                         @Nullable final String purchaseId,
                         @Nullable final String merchantReference,
                         @Nullable final Money newBalance) {
        this.outcome = outcome;
        this.purchaseId = purchaseId;
        this.merchantReference = merchantReference;
        this.newBalance = newBalance;
    }

    @Nonnull
    public String getOutcome() {
        return outcome;
    }

    @Nullable
    public String getPurchaseId() {
        return purchaseId;
    }

    @Nullable
    public String getMerchantReference() {
        return merchantReference;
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
        final TopUpResponse that = (TopUpResponse) o;
        // The outcome is non-null, so its equals is called directly. The nullable fields go
        // through Objects.equals, so two nulls compare as equal.
        return outcome.equals(that.outcome) && Objects.equals(purchaseId, that.purchaseId)
                && Objects.equals(merchantReference, that.merchantReference)
                && Objects.equals(newBalance, that.newBalance);
    }

    @Override
    public int hashCode() {
        return Objects.hash(outcome, purchaseId, merchantReference, newBalance);
    }
}
