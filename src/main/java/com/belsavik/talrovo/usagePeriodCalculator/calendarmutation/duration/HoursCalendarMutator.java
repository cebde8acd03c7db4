/*
 * Adds the element's value in hours of the day; Calendar.add carries any overflow past midnight
 * into the date fields.
 */
package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.model.duration.Hours;

import java.util.Calendar;

final class HoursCalendarMutator implements DurationCalendarMutator<Hours> {

    @Override
    public Calendar modify(Calendar cal, Hours hours) {
        cal.add(Calendar.HOUR_OF_DAY, hours.value());
        return cal;
    }

}
