package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.duration;

import com.belsavik.talrovo.usagePeriodCalculator.model.duration.DurationElement;

import java.util.Calendar;

/**
 * Adds one duration term to a calendar and returns it.
 */
public interface DurationCalendarMutator<T extends DurationElement> {

    Calendar modify(Calendar calendar, T durationElement);

}
