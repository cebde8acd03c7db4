package com.belsavik.talrovo.usagePeriodCalculator.model.alignment;

/**
 * This alignment represents the start of the (adjusted) day. It takes no value.
 */
public final class DayAlignment extends Alignment {

    private static final String PREFIX = "D";

    /**
     * Constructs a DayAlignment, which has no value.
     */
    public DayAlignment() {
        super(null);
    }

    @Override
    public String toString() {
        return KEY + "=" + PREFIX;
    }

    @Override
    public String alignmentType() {
        return PREFIX;
    }

}
