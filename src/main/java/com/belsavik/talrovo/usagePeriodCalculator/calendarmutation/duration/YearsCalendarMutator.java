/*
 * Adds whole years; Calendar.add clamps February 29 to February 28 when the target year is not a
 * leap year.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Years;

import java.util.Calendar;

final class YearsCalendarMutator implements DurationCalendarMutator<Years> {

    @Override
    public Calendar modify(Calendar cal, Years years) {
        cal.add(Calendar.YEAR, years.value());
        return cal;
    }

}
