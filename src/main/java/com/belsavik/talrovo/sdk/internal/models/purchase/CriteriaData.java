/*
 * Pairs a key with either one value or a list of values. Each constructor sets one of the two and
 * leaves the other null, so when callers pass non-null arguments exactly one of getValue and
 * getValues is non-null.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One named criterion: either a single value or a list of values.
 */
public class CriteriaData {

    @Nonnull
    private final String key;

    @Nullable
    private final String value;

    @Nullable
    private final List<String> values;

    public CriteriaData(@Nonnull final String key, @Nonnull final String value) {
        this.key = key;
        this.value = value;
        this.values = null;
    }

    /**
     * A list holding one element is still the list form, so CriteriaData(k, "x") and
     * CriteriaData(k, List.of("x")) are not equal: value "x" is compared against null.
     */
    public CriteriaData(@Nonnull final String key, @Nonnull final List<String> values) {
        this.key = key;
        this.value = null;
        this.values = values;
    }

    @Nonnull
    public String getKey() {
        return key;
    }

    @Nullable
    public String getValue() {
        return value;
    }

    @Nullable
    public List<String> getValues() {
        return values;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CriteriaData that = (CriteriaData) o;
        // The key is compared directly because both constructors take it as Nonnull, while value
        // and values go through Objects.equals because the constructors always leave one of them
        // null.
        return key.equals(that.key) && Objects.equals(value, that.value) && Objects.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value, values);
    }
}
