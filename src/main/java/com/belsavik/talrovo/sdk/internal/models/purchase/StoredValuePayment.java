/*
 * Represents a payment from stored value as one nullable ledger position string. It implements
 * PaymentModel so it can stand wherever that type is expected. Equality and hash code depend only
 * on that string, so two payments at the same position are equal, and so are two with a null
 * position.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Paying from the stored value account at the ledger position the payment options showed.
 */
public class StoredValuePayment implements PaymentModel {

    @Nullable private final String ledgerPosition;

    public StoredValuePayment(@Nullable final String ledgerPosition) {
        this.ledgerPosition = ledgerPosition;
    }

    @Nullable
    public String getLedgerPosition() {
        return ledgerPosition;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePayment that = (StoredValuePayment) o;
        return Objects.equals(ledgerPosition, that.ledgerPosition);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ledgerPosition);
    }
}
