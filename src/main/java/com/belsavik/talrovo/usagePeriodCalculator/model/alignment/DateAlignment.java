package com.belsavik.talrovo.usagePeriodCalculator.model.alignment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This alignment represents a date on the calendar which always starts at the 1st of January 2020, and counts up forwards by a
 * set number of days. Because this date relates to a particular day on the calendar, the calendar always operates in the
 * UTC time zone context, and its values are not affected by daylight saving etc. This means that this alignment will
 * provide the same date to every timezone point in time, for a given DateAlignment value.
 */
public final class DateAlignment extends Alignment {

    public static final String PREFIX = "F";
    public static final long ALIGNMENT_DATE_EPOCH = 1577836800000L; // 2020-01-01 00:00 UTC

    public static final String ALIGNMENT_DATE_FORMAT = "dd-MMM-yyyy";

    public static final TimeZone ALIGNMENT_DATE_TIMEZONE = TimeZone.getTimeZone("UTC");

    /**
     * Constructs a DateAlignment
     * @param dateAlignment, the number of days that this date is from 2020-01-01 00:00 UTC.
     */
    public DateAlignment(Integer dateAlignment) {
        super(dateAlignment);
    }

    @Override
    public String toString() {
        return KEY + "=" + PREFIX + convertToDateFormat();
    }

    private String convertToDateFormat() {
        final long offsetValueAsTimestamp = offsetValueAsTimestamp();
        // The month abbreviation is English whatever the default locale, so a value of 0 renders
        // as "ALIGNMENT=F01-Jan-2020" everywhere.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(ALIGNMENT_DATE_FORMAT, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(ALIGNMENT_DATE_TIMEZONE);
        return simpleDateFormat.format(offsetValueAsTimestamp);
    }

    private long offsetValueAsTimestamp() {
        return asFixedDateAlignedCalendar().getTimeInMillis();
    }

    /**
     * Produces a Calendar which will be aligned to the specific date indicated by this DateAlignment value.
     * @return this alignment date as a Calendar instance in UTC.
     */
    public Calendar asFixedDateAlignedCalendar() {
        // Counting in UTC keeps every step exactly 24 hours, whatever zone the caller uses.
        final Calendar dateAlignmentStart = Calendar.getInstance(ALIGNMENT_DATE_TIMEZONE);
        dateAlignmentStart.setTimeInMillis(ALIGNMENT_DATE_EPOCH);
        // add carries across year boundaries and accepts negative values. A value of 31 gives
        // 2020-02-01 and -1 gives 2019-12-31. A null value fails on unboxing.
        dateAlignmentStart.add(Calendar.DAY_OF_YEAR, value);
        return dateAlignmentStart;
    }

    @Override
    public String alignmentType() {
        return PREFIX;
    }

}
