package com.belsavik.talrovo.usagePeriodCalculator.calendarmutation.alignment;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;

import java.util.Calendar;

/**
 * Moves a calendar back to the start given by an alignment and returns it.
 */
public interface AlignmentCalendarMutator<T extends Alignment> {

    Calendar modify(Calendar calendar, T alignment) throws UsagePeriodSpecificationException;

}
