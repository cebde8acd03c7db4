package com.belsavik.talrovo.usagePeriodCalculator.model;

import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Duration;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.MinDuration;

import java.util.Objects;

/**
 * Immutable data class implementation of {@link UsagePeriodSpec}
 */
public final class UsagePeriodSpecData implements UsagePeriodSpec {

    public static final String SEP = ",";

    private final Duration duration;
    private final Alignment alignment;
    private final DayStartAdjustment dayStartAdjustment;
    private final MinDuration minDuration;

    /**
     * Constructs a Usage Period
     *
     * @param duration
     *            a Duration indicating the length of the period
     * @param alignment
     *            a Alignment indicating the start point of the period. null if freestanding.
     * @param dayStartAdjustment
     *            a DayStartAdjustment indicating an offset from the current time to switch active time periods. null if
     *            not set.
     * @param minDuration
     *            a MinDuration indicating the minimum length of the period. null if not set.
     */
    public UsagePeriodSpecData(
        final Duration duration,
        final Alignment alignment,
        final DayStartAdjustment dayStartAdjustment,
        final MinDuration minDuration
    ) {
        // Duration is mandatory. Alignment, day start and minimum duration may each be null.
        this.duration = Objects.requireNonNull(duration);
        this.alignment = alignment;
        this.dayStartAdjustment = dayStartAdjustment;
        this.minDuration = minDuration;
    }

    /**
     * Get the Usage Period Specification string
     *
     * @return representation as a string, not null or empty.
     */
    @Override
    public String asString() {
        // The fixed order is duration, alignment, day start, then minimum duration, joined by SEP.
        // For example: duration,ALIGNMENT=M1,DAYSTART=03:00:00.
        final StringBuilder usagePeriod = new StringBuilder(duration.toString());
        if (alignment != null) {
            usagePeriod.append(SEP)
                .append(alignment);
        }

        // A zero adjustment is omitted just like a null one.
        if (dayStartAdjustment != null && dayStartAdjustment.isNotNil()) {
            usagePeriod.append(SEP)
                .append(dayStartAdjustment);
        }

        if (minDuration != null) {
            usagePeriod.append(SEP)
                .append(minDuration);
        }

        return usagePeriod.toString();
    }

    @Override
    public String toString() {
        return asString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UsagePeriodSpecData that = (UsagePeriodSpecData) o;
        // A null and a zero day start adjustment are unequal here, even though asString renders
        // them identically.
        return Objects.equals(duration, that.duration)
            && (Objects.equals(alignment, that.alignment)
            && (Objects.equals(dayStartAdjustment, that.dayStartAdjustment)))
            && (Objects.equals(minDuration, that.minDuration));
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal specs hash alike.
        return Objects.hash(duration, alignment, dayStartAdjustment, minDuration);
    }

    @Override
    public Alignment alignment() {
        return alignment;
    }

    @Override
    public DayStartAdjustment dayStartAdjustment() {
        return dayStartAdjustment;
    }

    @Override
    public Duration duration() {
        return duration;
    }

    @Override
    public MinDuration minDuration() {
        return minDuration;
    }

}
