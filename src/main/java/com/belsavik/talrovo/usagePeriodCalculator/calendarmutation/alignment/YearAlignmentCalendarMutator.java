/*
 * Steps a calendar backward one day at a time until its DAY_OF_YEAR equals the alignment value,
 * keeping the time of day.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment;

import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.YearAlignment;

import java.util.Calendar;

final class YearAlignmentCalendarMutator implements AlignmentCalendarMutator<YearAlignment> {

    @Override
    public Calendar modify(Calendar cal, YearAlignment yearAlignment) {
        int day = cal.get(Calendar.DAY_OF_YEAR);

        // Example: from day 100 with value 1 the loop takes 99 steps back to January 1.
        while (day != yearAlignment.value()) {
            cal.add(Calendar.DAY_OF_YEAR, -1);
            day = cal.get(Calendar.DAY_OF_YEAR);
        }
        return cal;
    }

}
