package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

/**
 * Duration term for a number of days, written with the prefix D.
 */
public final class Days extends DurationElement {

    public Days(final int days) {
        super(days);
    }

    @Override
    public String prefix() {
        return "D";
    }

}
