package com.belsavik.talrovo.usagePeriodCalculator;

/**
 * Checked exception for every invalid usage period specification, whether met while parsing,
 * expanding or calculating.
 */
public final class UsagePeriodSpecificationException extends Exception {

    public UsagePeriodSpecificationException(final String message) {
        super(message);
    }

}
