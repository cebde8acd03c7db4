/*
 * Adds whole months, then moves a clamped date one day forward into the following month.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Months;

import java.util.Calendar;

final class MonthsCalendarMutator implements DurationCalendarMutator<Months> {

    @Override
    public Calendar modify(Calendar cal, Months months) {
        int day = cal.get(Calendar.DAY_OF_MONTH);

        cal.add(Calendar.MONTH, months.value());

        // Calendar.add clamps to the month's last day: January 31 plus one month gives February 28
        // (non-leap), which is below 31, so the result becomes March 1.
        if (cal.get(Calendar.DAY_OF_MONTH) < day) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        return cal;
    }

}
