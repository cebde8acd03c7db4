package com.belsavik.talrovo.usagePeriodCalculator;

/**
 * Turns the compact byte form of a specification back into a specification string.
 */
public interface UsagePeriodSpecificationExpander {

    String expand(byte[] usagePeriod) throws UsagePeriodSpecificationException;

}
