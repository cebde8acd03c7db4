/*
 * Handles the day alignment kind by handing back the very calendar instance it received, with no
 * field changed.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment;

import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DayAlignment;

import java.util.Calendar;

final class DayAlignmentCalendarMutator implements AlignmentCalendarMutator<DayAlignment> {

    @Override
    public Calendar modify(Calendar cal, DayAlignment dayAlignment) {
        // Day alignment leaves the calendar unchanged
        return cal;
    }

}
