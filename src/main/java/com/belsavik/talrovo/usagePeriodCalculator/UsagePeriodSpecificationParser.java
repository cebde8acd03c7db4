package com.belsavik.talrovo.usagePeriodCalculator;

import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpec;

/**
 * Parses a specification string. strict switches duration terms to per-unit range checks.
 */
public interface UsagePeriodSpecificationParser {

    UsagePeriodSpec parse(String usagePeriodSpecification, boolean strict) throws UsagePeriodSpecificationException;

}
