package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationSpec;

import java.util.Calendar;

/**
 * Adds a whole duration spec to a calendar and returns it.
 */
public interface DurationSpecCalendarMutator {

    Calendar modify(Calendar calendar, DurationSpec durationSpec) throws UsagePeriodSpecificationException;

}
