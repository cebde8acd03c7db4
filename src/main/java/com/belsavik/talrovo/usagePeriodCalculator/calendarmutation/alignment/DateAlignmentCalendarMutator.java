/*
 * Moves a calendar onto the fixed date held by a DateAlignment.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment;

import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DateAlignment;

import java.util.Calendar;

final class DateAlignmentCalendarMutator implements AlignmentCalendarMutator<DateAlignment> {

    @Override
    public Calendar modify(Calendar cal, DateAlignment dateAlignment) {
        Calendar alignmentCal = dateAlignment.asFixedDateAlignedCalendar();
        // set(year, month, day) leaves hour, minute and smaller fields untouched, so only the date
        // part jumps; cal itself is changed and returned.
        cal.set(alignmentCal.get(Calendar.YEAR), alignmentCal.get(Calendar.MONTH), alignmentCal.get(Calendar.DAY_OF_MONTH));
        return cal;
    }

}
