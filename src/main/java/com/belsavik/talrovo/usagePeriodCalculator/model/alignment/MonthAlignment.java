package com.belsavik.talrovo.usagePeriodCalculator.model.alignment;

/**
 * This alignment represents a day of the month, supplied as an integer value.
 */
public final class MonthAlignment extends Alignment {

    public static final String PREFIX = "M";

    /**
     * Constructs a MonthAlignment
     * @param monthAlignment, the day of the month which this alignment value represents.
     */
    public MonthAlignment(Integer monthAlignment) {
        super(monthAlignment);
    }

    @Override
    public String toString() {
        // The value is printed unchecked, so 15 gives "ALIGNMENT=M15".
        return KEY + "=" + PREFIX + value;
    }

    @Override
    public String alignmentType() {
        return PREFIX;
    }

}
