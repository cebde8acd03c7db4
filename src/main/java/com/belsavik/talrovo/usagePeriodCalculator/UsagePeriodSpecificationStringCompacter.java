package com.belsavik.talrovo.usagePeriodCalculator;

/**
 * Compacts a specification string, parsing it strictly first.
 */
public interface UsagePeriodSpecificationStringCompacter {

    /**
     * @deprecated Parse the usage period specification before calling this method
     */
    @Deprecated
    byte[] compact(String usagePeriodSpecification) throws UsagePeriodSpecificationException;

}
