package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

/**
 * Duration term for a number of hours, written with the prefix H.
 */
public final class Hours extends DurationElement {

    public Hours(final int hours) {
        super(hours);
    }

    @Override
    public String prefix() {
        return "H";
    }

}
