/*
 * Wraps the list of 3DS version strings the app supports and compares options by that list. List
 * equality counts order, so the same versions listed in a different order make unequal options.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The 3DS versions the app can run a challenge with.
 */
public class Auth3DSOptions {

    @Nonnull private final List<String> supported3DSVersions;

    public Auth3DSOptions(@Nonnull final List<String> supported3DSVersions) {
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
        final Auth3DSOptions that = (Auth3DSOptions) o;
        // Delegates to List.equals, so both element order and repeated entries affect the result.
        return Objects.equals(supported3DSVersions, that.supported3DSVersions);
    }

    @Override
    public int hashCode() {
        return Objects.hash(supported3DSVersions);
    }
}
