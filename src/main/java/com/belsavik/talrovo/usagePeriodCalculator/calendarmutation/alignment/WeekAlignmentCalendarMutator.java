/*
 * Steps a calendar backward day by day to the latest date, possibly the current one, whose
 * DAY_OF_WEEK equals the alignment value.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment;

import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.WeekAlignment;

import java.util.Calendar;

final class WeekAlignmentCalendarMutator implements AlignmentCalendarMutator<WeekAlignment> {

    @Override
    public Calendar modify(Calendar cal, WeekAlignment weekAlignment) {
        int weekday = cal.get(Calendar.DAY_OF_WEEK);

        // Calendar numbers weekdays from SUNDAY = 1 to SATURDAY = 7, so a Thursday (5) with value
        // 2 (Monday) steps back 3 days.
        while (weekday != weekAlignment.value()) {
            cal.add(Calendar.DAY_OF_MONTH, -1);
            weekday = cal.get(Calendar.DAY_OF_WEEK);
        }
        return cal;
    }

}
