package com.belsavik.talrovo.sdk.helpers;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nonnull;

/**
 * Unmodifiable copies of sets, keeping the iteration order of the set given.
 */
public final class ImmutableSets {

    private ImmutableSets() {
    }

    @Nonnull
    public static <T> Set<T> copyOf(@Nonnull final Set<T> set) {
        return Collections.unmodifiableSet(new LinkedHashSet<>(set));
    }
}
