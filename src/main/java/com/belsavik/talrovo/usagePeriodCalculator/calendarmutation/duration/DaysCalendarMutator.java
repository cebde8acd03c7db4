/*
 * Adds the element's value in days; Calendar.add carries across month and year ends, and a
 * negative value moves backward.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Days;

import java.util.Calendar;

final class DaysCalendarMutator implements DurationCalendarMutator<Days> {

    @Override
    public Calendar modify(Calendar cal, Days days) {
        cal.add(Calendar.DAY_OF_YEAR, days.value());
        return cal;
    }

}
