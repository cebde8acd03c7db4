/*
 * Applies a DurationSpec to a calendar by walking its elements in order and handing each one to
 * the mutator for its exact class: years, months, days, hours or minutes. Each mutator changes the
 * calendar in place and returns it, and that result feeds the next element, so the spec's element
 * order decides the outcome.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Days;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationElement;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationSpec;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Hours;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Minutes;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Months;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Years;

import java.util.Calendar;

public final class DurationCalendarMutatorDelegator implements DurationSpecCalendarMutator {

    private final DurationCalendarMutator<Years> yearsCalendarMutator;
    private final DurationCalendarMutator<Months> monthsCalendarMutator;
    private final DurationCalendarMutator<Days> daysCalendarMutator;
    private final DurationCalendarMutator<Hours> hoursCalendarMutator;
    private final DurationCalendarMutator<Minutes> minutesCalendarMutator;

    public DurationCalendarMutatorDelegator() {
        yearsCalendarMutator = new YearsCalendarMutator();
        monthsCalendarMutator = new MonthsCalendarMutator();
        daysCalendarMutator = new DaysCalendarMutator();
        hoursCalendarMutator = new HoursCalendarMutator();
        minutesCalendarMutator = new MinutesCalendarMutator();
    }

    /**
     * Order matters because month steps depend on the day reached so far. From January 31 in a
     * non-leap year, one month then one day gives March 2, while one day then one month gives
     * March 1. An empty element list returns the calendar untouched.
     */
    @Override
    public Calendar modify(Calendar cal, DurationSpec durationSpec) throws UsagePeriodSpecificationException {
        for (DurationElement durationElement : durationSpec.elements()) {
            cal = modify(cal, durationElement);
        }
        return cal;
    }

    /**
     * Exact class comparison means subclasses are not dispatched. Any other element type throws
     * UsagePeriodSpecificationException and stops the loop, leaving the calendar with the earlier
     * elements already applied.
     */
    private Calendar modify(Calendar cal, DurationElement durationElement) throws UsagePeriodSpecificationException {
        if (Years.class == durationElement.getClass()) {
            return yearsCalendarMutator.modify(cal, (Years) durationElement);
        } else if (Months.class == durationElement.getClass()) {
            return monthsCalendarMutator.modify(cal, (Months) durationElement);
        } else if (Days.class == durationElement.getClass()) {
            return daysCalendarMutator.modify(cal, (Days) durationElement);
        } else if (Hours.class == durationElement.getClass()) {
            return hoursCalendarMutator.modify(cal, (Hours) durationElement);
        } else if (Minutes.class == durationElement.getClass()) {
            return minutesCalendarMutator.modify(cal, (Minutes) durationElement);
        } else {
            throw new UsagePeriodSpecificationException("Could not find the correct mutator for " + durationElement);
        }
    }
}
