package com.belsavik.talrovo.usagePeriodCalculator.model.alignment;

/**
 * This alignment represents a day of the week. A day of the week is supplied, and its English
 * three-letter abbreviation is used in the WeekAlignment toString() implementation.
 */
public final class WeekAlignment extends Alignment {

    public static final String PREFIX = "W";
    /**
     * Indexed by value minus one, so 1 maps to "Sun" and 7 to "Sat", matching Calendar.SUNDAY
     * through Calendar.SATURDAY.
     */
    private static final String[] daysOfTheWeek = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };

    /**
     * Constructs a WeekAlignment given an integer day of the week
     * @param weekAlignment, 1 (Sunday) to 7 (Saturday) to select on a which day of the week this alignment starts.
     */
    public WeekAlignment(Integer weekAlignment) {
        super(weekAlignment);
    }

    @Override
    public String toString() {
        // Values outside 1 to 7 throw ArrayIndexOutOfBoundsException, and null throws
        // NullPointerException.
        return KEY + "=" + PREFIX + daysOfTheWeek[value - 1];
    }

    @Override
    public String alignmentType() {
        return PREFIX;
    }

}
