/*
 * Returns new Date objects with the same millisecond value, so a model's stored date cannot be
 * changed through a reference it returned or received.
 */
package com.belsavik.talrovo.sdk.helpers;

import java.util.Date;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Defensive copies of mutable values that models hand out.
 */
public final class CopyUtils {

    private CopyUtils() {
    }

    @Nonnull
    public static Date copyOf(@Nonnull final Date date) {
        return new Date(date.getTime());
    }

    @Nullable
    public static Date nullableCopyOf(@Nullable final Date date) {
        // Null passes through as null instead of reaching copyOf.
        return date == null ? null : copyOf(date);
    }
}
