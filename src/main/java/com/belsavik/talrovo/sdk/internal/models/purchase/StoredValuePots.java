/*
 * Wraps the primary pot's Money amount in an immutable value. equals and hashCode delegate to that
 * single Money, so two instances are equal exactly when their primary amounts are equal by Money's
 * own equals.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The stored value pots of an SVA payment option.
 */
public class StoredValuePots {

    @Nonnull private final Money primary;

    public StoredValuePots(@Nonnull final Money primary) {
        this.primary = primary;
    }

    @Nonnull
    public Money getPrimary() {
        return primary;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final StoredValuePots that = (StoredValuePots) o;
        return Objects.equals(primary, that.primary);
    }

    @Override
    public int hashCode() {
        return Objects.hash(primary);
    }
}
