/*
 * Mutable holder for top-up settings: a list of supported 3DS version strings and an optional
 * autoload threshold, each replaced through its setter and compared by value.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class TopUpOptions {
    /**
     * Starts as an empty list, so the getter cannot return null before the setter is first called;
     * the setter swaps in the result of ImmutableLists.copyOf.
     */
    @Nonnull private List<String> supported3DSVersions = new ArrayList<>();
    @Nullable private Long autoloadThreshold;

    public void setSupported3DSVersions(@Nonnull final List<String> supported3DSVersions) {
        this.supported3DSVersions = ImmutableLists.copyOf(supported3DSVersions);
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpOptions topUpOptions = (TopUpOptions) o;
        return Objects.equals(autoloadThreshold, topUpOptions.autoloadThreshold)
                && Objects.equals(supported3DSVersions, topUpOptions.supported3DSVersions);
    }

    /**
     * Covers both fields, so the hash value changes whenever either setter runs.
     */
    @Override
    public int hashCode() {
        return Objects.hash(autoloadThreshold, supported3DSVersions);
    }

    @Nullable
    public Long getAutoloadThreshold() {
        return autoloadThreshold;
    }

    @Nonnull
    public List<String> getSupported3DSVersions() {
        return supported3DSVersions;
    }

    public void setAutoloadThreshold(@Nullable final Long autoloadThreshold) {
        this.autoloadThreshold = autoloadThreshold;
    }
}
