/*
 * Adds the element's value in minutes; Calendar.add carries overflow into hours and days, so 90
 * means one hour thirty later.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Minutes;

import java.util.Calendar;

final class MinutesCalendarMutator implements DurationCalendarMutator<Minutes> {

    @Override
    public Calendar modify(Calendar cal, Minutes minutes) {
        cal.add(Calendar.MINUTE, minutes.value());
        return cal;
    }

}
