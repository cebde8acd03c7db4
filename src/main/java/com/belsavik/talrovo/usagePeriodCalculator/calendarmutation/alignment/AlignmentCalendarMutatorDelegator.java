/*
 * Routes an alignment to the mutator for its concrete kind, so the calendar is moved to the
 * alignment point by year, month, day, week or fixed date. One instance of each kind-specific
 * mutator is created per delegator and reused for every call.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DateAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DayAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.MonthAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.WeekAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.YearAlignment;

import java.util.Calendar;

public final class AlignmentCalendarMutatorDelegator implements AlignmentCalendarMutator<Alignment> {

    private final AlignmentCalendarMutator<YearAlignment> yearAlignmentCalendarMutator;
    private final AlignmentCalendarMutator<MonthAlignment> monthAlignmentCalendarMutator;
    private final AlignmentCalendarMutator<DayAlignment> dayAlignmentCalendarMutator;
    private final AlignmentCalendarMutator<WeekAlignment> weekAlignmentCalendarMutator;
    private final AlignmentCalendarMutator<DateAlignment> dateAlignmentCalendarMutator;

    /**
     * The kind-specific mutators are package-private, so callers outside this package reach them
     * through this delegator.
     */
    public AlignmentCalendarMutatorDelegator() {
        yearAlignmentCalendarMutator = new YearAlignmentCalendarMutator();
        monthAlignmentCalendarMutator = new MonthAlignmentCalendarMutator();
        dayAlignmentCalendarMutator = new DayAlignmentCalendarMutator();
        weekAlignmentCalendarMutator = new WeekAlignmentCalendarMutator();
        dateAlignmentCalendarMutator = new DateAlignmentCalendarMutator();
    }

    /**
     * Matches on the exact runtime class, not instanceof, so a subclass of any listed alignment
     * type counts as unknown and throws UsagePeriodSpecificationException with the alignment's
     * toString in the message. A null alignment fails with NullPointerException at the first
     * getClass call. The returned calendar is the same instance that the chosen mutator changed in
     * place.
     */
    @Override
    public Calendar modify(Calendar calendar, Alignment alignment) throws UsagePeriodSpecificationException {
        if (YearAlignment.class == alignment.getClass()) {
            return yearAlignmentCalendarMutator.modify(calendar, (YearAlignment) alignment);
        } else if (MonthAlignment.class == alignment.getClass()) {
            return monthAlignmentCalendarMutator.modify(calendar, (MonthAlignment) alignment);
        } else if (DayAlignment.class == alignment.getClass()) {
            return dayAlignmentCalendarMutator.modify(calendar, (DayAlignment) alignment);
        } else if (WeekAlignment.class == alignment.getClass()) {
            return weekAlignmentCalendarMutator.modify(calendar, (WeekAlignment) alignment);
        } else if (DateAlignment.class == alignment.getClass()) {
            return dateAlignmentCalendarMutator.modify(calendar, (DateAlignment) alignment);
        } else {
            throw new UsagePeriodSpecificationException("Could not find the correct mutator for " + alignment);
        }
    }
}
