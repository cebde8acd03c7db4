package com.belsavik.talrovo.sdk.helpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Unmodifiable copies of lists, so a model keeps the elements it was given.
 */
public final class ImmutableLists {

    private ImmutableLists() {
    }

    @Nonnull
    public static <T> List<T> copyOf(@Nonnull final List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    /**
     * A null list stays null.
     */
    @Nullable
    public static <T> List<T> nullableCopyOf(@Nullable final List<T> list) {
        return list == null ? null : copyOf(list);
    }
}
