/*
 * Steps a calendar backward one day at a time until its day-of-month equals the alignment value,
 * keeping the time of day.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment;

import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.MonthAlignment;

import java.util.Calendar;

final class MonthAlignmentCalendarMutator implements AlignmentCalendarMutator<MonthAlignment> {

    @Override
    public Calendar modify(Calendar cal, MonthAlignment monthAlignment) {
        int day = cal.get(Calendar.DAY_OF_MONTH);

        // Example: on the 17th with value 1 the loop runs 16 times; if the days already match,
        // nothing changes.
        while (day != monthAlignment.value()) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
            day = cal.get(Calendar.DAY_OF_MONTH);
        }
        return cal;
    }

}
