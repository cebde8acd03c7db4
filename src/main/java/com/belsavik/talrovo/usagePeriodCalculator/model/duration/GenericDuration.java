/*
 * Pairs a non-null DurationSpec with a key that the subclass supplies. The key heads the
 * "KEY=spec" text form and takes part in equals and hashCode together with the spec. Because
 * equals also requires the same runtime class, a Duration and a MinDuration built over equal specs
 * are never equal.
 */
package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

import java.util.Objects;

public abstract class GenericDuration {

    private final DurationSpec spec;

    public GenericDuration(final DurationSpec spec) {
        this.spec = Objects.requireNonNull(spec);
    }

    public String toString() {
        return key() + "=" + spec;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GenericDuration that = (GenericDuration) o;
        return Objects.equals(spec, that.spec) && Objects.equals(key(), that.key());
    }

    @Override
    public int hashCode() {
        return Objects.hash(spec, key());
    }

    protected abstract String key();

    public DurationSpec spec() {
        return spec;
    }

}
