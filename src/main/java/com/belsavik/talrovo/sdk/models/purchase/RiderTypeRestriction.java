/*
 * Pairs a rider type number with a maximum quantity as two boxed Integers that are compared by
 * value.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * How many tickets of a product one rider type may buy in one order.
 */
public class RiderTypeRestriction {

    @Nonnull
    private final Integer riderType;

    @Nonnull
    private final Integer maxQuantity;

    public RiderTypeRestriction(@Nonnull final Integer riderType, @Nonnull final Integer maxQuantity) {
        this.riderType = riderType;
        this.maxQuantity = maxQuantity;
    }

    @Nonnull
    public Integer getRiderType() {
        return riderType;
    }

    @Nonnull
    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final RiderTypeRestriction that = (RiderTypeRestriction) o;
        // Integer.equals compares values, so two boxed 200s match, whereas == on Integer objects
        // outside the small cached range can fail; both fields are non-null, so equals is called
        // without a null check.
        return riderType.equals(that.riderType) && maxQuantity.equals(that.maxQuantity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(riderType, maxQuantity);
    }
}
