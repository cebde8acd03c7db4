package com.belsavik.talrovo.usagePeriodCalculator;

import com.belsavik.talrovo.usagePeriodCalculator.model.UsagePeriodSpec;

/**
 * Stores a strictly parsed specification in a compact byte form.
 */
public interface UsagePeriodSpecificationCompacter {

    byte[] compact(UsagePeriodSpec usagePeriodSpecification);

}
