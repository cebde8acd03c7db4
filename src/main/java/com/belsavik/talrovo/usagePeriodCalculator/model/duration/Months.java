package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

/**
 * Duration term for a number of months, written with the prefix M.
 */
public final class Months extends DurationElement {

    public Months(final int months) {
        super(months);
    }

    @Override
    public String prefix() {
        return "M";
    }

}
