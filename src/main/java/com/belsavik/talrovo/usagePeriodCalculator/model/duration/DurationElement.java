/*
 * Base for one integer component of a duration, identified by the prefix a subclass supplies. A
 * value of zero counts as nil and prints as an empty string, which lets DurationSpec leave it out
 * when joining terms. Two elements are equal only when they share the same concrete class, value
 * and prefix.
 */
package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

import java.util.Objects;

public abstract class DurationElement {

    protected final int value;

    public DurationElement(final int value) {
        this.value = value;
    }

    public boolean isNotNil() {
        return !isNil();
    }

    @Override
    public String toString() {
        return isNil() ? "" : prefix() + value;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final DurationElement that = (DurationElement) o;
        return value == that.value && Objects.equals(prefix(), that.prefix());
    }

    @Override
    public int hashCode() {
        return Objects.hash(value, prefix());
    }

    public boolean isNil() {
        return value == 0;
    }

    public int value() {
        return value;
    }

    public abstract String prefix();

}
