/*
 * Parses specification text as an int and reports any parse failure as the specification
 * exception, naming the bad value.
 */
package com.belsavik.talrovo.usagePeriodCalculator.functions;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;

public final class Utils {

    private Utils() {}

    public static int toInteger(String value) throws UsagePeriodSpecificationException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new UsagePeriodSpecificationException("Error parsing Usage Period Specification: " + value
                                                            + " is not a valid integer");
        }
    }

}
