package com.belsavik.talrovo.usagePeriodCalculator;

import java.util.TimeZone;

/**
 * End time calculation straight from a specification string or its compact bytes.
 */
public interface UsagePeriodStringEndTimeCalculator {

    /**
     * @deprecated Expand the usage period specification before calling this method.
     */
    @Deprecated
    UsagePeriodCalculationResult calculateUsagePeriodEndTime(long usagePeriodStartTime, byte[] usagePeriod, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold) throws UsagePeriodSpecificationException;

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    UsagePeriodCalculationResult calculateUsagePeriodEndTime(long usagePeriodStartTime, String usagePeriodSpecification, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold) throws UsagePeriodSpecificationException;

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    UsagePeriodCalculationResult calculateUsagePeriodEndTime(long usagePeriodStartTime, String usagePeriodSpecification, TimeZone timeZone, long startBoundaryThreshold, long endBoundaryThreshold, boolean withMinimumDuration) throws UsagePeriodSpecificationException;

}
