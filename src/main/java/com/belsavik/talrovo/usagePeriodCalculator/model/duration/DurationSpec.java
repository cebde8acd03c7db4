/*
 * Holds a fixed, ordered list of duration elements running from years down to minutes, built from
 * plain ints, and prints the non-zero ones joined by SEP. The duration parser builds it and
 * GenericDuration wraps it, while isNil reports whether every element is zero. Equality compares
 * the element lists in order, so a spec from the four-argument constructor never equals one from
 * the five-argument constructor, even when years is zero.
 */
package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class DurationSpec {

    public static final String SEP = "+";

    private final List<DurationElement> elements;

    /**
     * The constructor highlights the order of the elements in the spec
     */
    public DurationSpec(
            final int years,
            final int months,
            final int days,
            final int hours,
            final int minutes) {
        // Arrays.asList gives a fixed-size list backed by the array, and the order given here is
        // the order toString prints.
        elements = Arrays.asList(
                new Years(years),
                new Months(months),
                new Days(days),
                new Hours(hours),
                new Minutes(minutes)
        );
    }

    // Specification without a years element.
    public DurationSpec(
            final int months,
            final int days,
            final int hours,
            final int minutes) {
        elements = Arrays.asList(
                new Months(months),
                new Days(days),
                new Hours(hours),
                new Minutes(minutes)
        );
    }

    /**
     * Callers get a read-only view, so the spec's elements cannot be replaced through it.
     */
    public List<DurationElement> elements() {
        return Collections.unmodifiableList(elements);
    }

    public boolean isNil() {
        for (final DurationElement element : elements) {
            if (element.isNotNil()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (final DurationElement element : elements) {
            // A nil element appends nothing and gets no separator, so zero terms drop out of the
            // text.
            builder.append(element);
            if (element.isNotNil()) {
                builder.append(SEP);
            }
        }
        // When every element is nil the builder stays empty, and deleteCharAt(-1) would throw, so
        // an empty string is returned instead.
        if (builder.length() == 0) {
            return "";
        }
        // Each non-nil element is followed by SEP, so two of them give "a+b+", and dropping the
        // last character leaves "a+b".
        return builder.deleteCharAt(builder.length() - 1).toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final DurationSpec that = (DurationSpec) o;
        return Objects.equals(elements, that.elements);
    }

    @Override
    public int hashCode() {
        return Objects.hash(elements);
    }

}
