package com.belsavik.talrovo.usagePeriodCalculator;

/**
 * Checks a specification string, reporting any problem as UsagePeriodSpecificationException.
 */
public interface UsagePeriodSpecificationStringValidator {

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    void validateUsagePeriodSpecification(String usagePeriodSpecification) throws UsagePeriodSpecificationException;

    /**
     * @deprecated Parse the usage period specification before calling this method.
     */
    @Deprecated
    void validateUsagePeriodSpecification(String usagePeriodSpecification, boolean withMinimumDuration) throws UsagePeriodSpecificationException;

}
