package com.belsavik.talrovo.usagePeriodCalculator;

import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpec;

import java.util.TimeZone;

/**
 * Calculates the aligned start and inclusive end of a usage period, capped at the end boundary.
 */
public interface UsagePeriodEndTimeCalculator {

    UsagePeriodCalculationResult calculateUsagePeriodEndTime(UsagePeriodSpec usagePeriodSpecification, long usagePeriodStartTime, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold) throws UsagePeriodSpecificationException;

}
