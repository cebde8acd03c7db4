/*
 * Computes when a usage period ends. An optional alignment picks the period's start, a duration
 * mutator moves a calendar forward to find the end, and that end is capped at an existing expiry.
 * Both private helpers shift times back by the day-start offset before working on the calendar and
 * forward again afterwards, so days begin at the adjusted hour rather than at midnight.
 */
package com.belsavik.talrovo.usagePeriodCalculator.endtime;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodCalculationResult;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodEndTimeCalculator;
import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment.AlignmentCalendarMutator;
import com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment.AlignmentCalendarMutatorDelegator;
import com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration.DurationCalendarMutatorDelegator;
import com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration.DurationSpecCalendarMutator;
import com.belsavik.talrovo.usagePeriodCalculator.model.DayStartAdjustment;
import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpec;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationSpec;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public final class UsagePeriodEndTimeCalculatorImpl implements UsagePeriodEndTimeCalculator {

    /**
     * One minute less one millisecond (59,999 ms), which fits the inclusive-end rule of
     * calculateExpires, where one millisecond is taken off the end.
     */
    private static final long DEFAULT_MIN_PERIOD = 1000 * 60 - 1;

    private final DurationSpecCalendarMutator durationSpecCalendarMutator =
        new DurationCalendarMutatorDelegator();
    private final AlignmentCalendarMutator<Alignment> alignmentCalendarMutator =
        new AlignmentCalendarMutatorDelegator();

    @Override
    public UsagePeriodCalculationResult calculateUsagePeriodEndTime(
        final UsagePeriodSpec usagePeriodSpec,
        final long specificationStartTimeMillis,
        final TimeZone timeZone,
        final long instantMillis,
        final long existingExpiryTime
    ) throws UsagePeriodSpecificationException {
        // Measured from the unaligned specification start, so alignment never affects the minimum
        // period; it is the inclusive end minus the start.
        final long minimumPeriod = usagePeriodSpec.minDuration() != null
            ? calculateExpires(
                usagePeriodSpec.minDuration().spec(),
                timeZone,
                specificationStartTimeMillis,
                usagePeriodSpec.dayStartAdjustment()) - specificationStartTimeMillis
            : DEFAULT_MIN_PERIOD;

        final long calculatedStartTimeMillis = usagePeriodSpec.alignment() != null
            ? calculateStarts(
                usagePeriodSpec.alignment(),
                timeZone,
                specificationStartTimeMillis,
                usagePeriodSpec.dayStartAdjustment()) :
            specificationStartTimeMillis;

        // The expiry runs from the aligned start, not from the specification start.
        final long calculatedExpiryTime = calculateExpires(
            usagePeriodSpec.duration().spec(),
            timeZone,
            calculatedStartTimeMillis,
            usagePeriodSpec.dayStartAdjustment());
        final boolean cappedEndTime;

        final long limitedExpiryTime;
        // An earlier existing expiry wins and marks the result as capped; an equal value counts as
        // uncapped.
        if (calculatedExpiryTime > existingExpiryTime) {
            cappedEndTime = true;
            limitedExpiryTime = existingExpiryTime;
        } else {
            cappedEndTime = false;
            limitedExpiryTime = calculatedExpiryTime;
        }

        // When the specification start is before the instant, the result reports zero remaining
        // use and no cap, even if the expiry was limited.
        if (specificationStartTimeMillis < instantMillis) {
            return new UsagePeriodCalculationResult(
                limitedExpiryTime,
                calculatedStartTimeMillis,
                minimumPeriod,
                0L,
                false);
        }

        // Clamped because a cap can put the expiry before the start; for example, a start of 1,000
        // and an existing expiry of 500 give 0, not -500.
        final long remainingUse =
            Math.max(limitedExpiryTime - specificationStartTimeMillis, 0L);

        return new UsagePeriodCalculationResult(
            limitedExpiryTime,
            calculatedStartTimeMillis,
            minimumPeriod,
            remainingUse,
            cappedEndTime);
    }

    /**
     * Truncates the offset-shifted time to midnight in the given zone, lets the alignment mutator
     * move that calendar, then adds the offset back. With a 3-hour offset, a start at 02:00 shifts
     * to 23:00 on the previous day and truncates to that day's midnight; after alignment, three
     * hours are added again.
     */
    private long calculateStarts(
        final Alignment alignment,
        final TimeZone timeZone,
        final long specificationStartTimeMillis,
        final DayStartAdjustment dayStartAdjustment
    ) throws UsagePeriodSpecificationException {
        final long dayStartOffset = dayStartAdjustment.millis();
        // Move to the start of the (adjusted) day before applying the alignment
        final Calendar startOfDayCalendar = new GregorianCalendar();
        startOfDayCalendar.setTimeZone(timeZone);
        startOfDayCalendar.setTimeInMillis(specificationStartTimeMillis - dayStartOffset);
        startOfDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startOfDayCalendar.set(Calendar.MINUTE, 0);
        startOfDayCalendar.set(Calendar.SECOND, 0);
        startOfDayCalendar.set(Calendar.MILLISECOND, 0);

        final Calendar alignmentCalendar = alignmentCalendarMutator.modify(startOfDayCalendar, alignment);
        return alignmentCalendar.getTime().getTime() + dayStartOffset;
    }

    /**
     * Returns the last millisecond inside the period. The mutator advances the offset-shifted
     * calendar, then the offset is added back and one millisecond is removed, so a mutator that
     * adds one day from 00:00 gives 23:59:59.999.
     */
    private long calculateExpires(
        final DurationSpec duration,
        final TimeZone timeZone,
        final long specificationStartTimeMillis,
        final DayStartAdjustment dayStartAdjustment
    ) throws UsagePeriodSpecificationException {
        final Calendar instantCalendar = new GregorianCalendar();
        instantCalendar.setTimeZone(timeZone);
        final long dayStartOffset = dayStartAdjustment.millis();

        instantCalendar.setTimeInMillis(specificationStartTimeMillis - dayStartOffset);

        final Calendar durationCalendar = durationSpecCalendarMutator.modify(instantCalendar, duration);
        return durationCalendar.getTimeInMillis() + dayStartOffset - 1;
    }

}
