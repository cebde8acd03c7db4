package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

/**
 * Duration term for a number of years, written with the prefix Y.
 */
public final class Years extends DurationElement {

    public Years(final int years) {
        super(years);
    }

    @Override
    public String prefix() {
        return "Y";
    }

}
