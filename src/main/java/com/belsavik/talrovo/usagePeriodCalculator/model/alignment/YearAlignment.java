package com.belsavik.talrovo.usagePeriodCalculator.model.alignment;

/**
 * This alignment represents a day of a year, supplied as an integer value.
 */
public final class YearAlignment extends Alignment {

    public static final String PREFIX = "Y";

    /**
     * Constructs a YearAlignment given an integer day of the year.
     * @param yearAlignment, the day of the year which this alignment value represents.
     */
    public YearAlignment(Integer yearAlignment) {
        super(yearAlignment);
    }

    @Override
    public String toString() {
        // The value is printed unchecked, so day 32 gives "ALIGNMENT=Y32". No bound is enforced
        // here.
        return KEY + "=" + PREFIX + value;
    }

    @Override
    public String alignmentType() {
        return PREFIX;
    }

}
