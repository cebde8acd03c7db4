/*
 * Wraps one list of 3DS version strings with value equality.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Options of a purchase: the 3DS versions the app can run a challenge with.
 */
public class PurchaseOptions {

    @Nonnull private final List<String> supported3DSVersions;

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * through getSupported3DSVersions.
     */
    public PurchaseOptions(@Nonnull final List<String> supported3DSVersions) {
        this.supported3DSVersions = supported3DSVersions;
    }

    @Nonnull
    public List<String> getSupported3DSVersions() {
        return supported3DSVersions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PurchaseOptions that = (PurchaseOptions) o;
        // List equality depends on order, so [a, b] and [b, a] give unequal options.
        return Objects.equals(supported3DSVersions, that.supported3DSVersions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(supported3DSVersions);
    }
}
