package com.belsavik.talrovo.usagePeriodCalculator.model.alignment;

import java.util.Objects;

/**
 * Represents the Alignment of a usage period
 */
public abstract class Alignment {

    public static final String KEY = "ALIGNMENT";

    /**
     * Boxed, so it may be null. equals and hashCode tolerate null, but subclass toString methods
     * unbox it.
     */
    protected final Integer value;

    public Alignment(final Integer value) {
        this.value = value;
    }

    /**
     * Get the alignment value.
     * @return the alignment value.
     */
    public Integer value() {
        return value;
    }

    /**
     * Get the alignment type.
     * @return the prefix identifying the alignment type.
     */
    public abstract String alignmentType();

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Alignment alignment = (Alignment) o;
        // Equality needs the same concrete class as well as the same value, so a month value of 5
        // never equals a year value of 5.
        return Objects.equals(value, alignment.value) &&
            Objects.equals(alignmentType(), alignment.alignmentType());
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, alignmentType());
    }
}
