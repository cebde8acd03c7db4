package com.belsavik.talrovo.sdk.helpers;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public final class CollectionUtils {

    private CollectionUtils() {
    }

    /**
     * The list itself, or an empty list for null.
     */
    @Nonnull
    public static <T> List<T> emptyIfNull(@Nullable final List<T> list) {
        return list == null ? Collections.emptyList() : list;
    }
}
