package com.belsavik.talrovo.usagePeriodCalculator.model.duration;

/**
 * Duration term for a number of minutes, written with the prefix U.
 */
public final class Minutes extends DurationElement {

    public Minutes(final int minutes) {
        super(minutes);
    }

    @Override
    public String prefix() {
        return "U";
    }

}
