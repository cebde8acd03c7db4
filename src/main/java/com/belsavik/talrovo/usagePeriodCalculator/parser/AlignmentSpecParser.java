/*
 * Turns an alignment string, made of one type letter followed by a value, into one of five
 * Alignment kinds. parse rejects null or empty input, splits off the first character and
 * dispatches on it, and each branch validates its value or throws
 * UsagePeriodSpecificationException naming the bad alignment. Year and month values are day
 * numbers, and week values are English day names mapped to Calendar day-of-week numbers. D takes
 * no value, and F takes a dd-MMM-yyyy date that is converted to whole days since
 * ALIGNMENT_DATE_EPOCH.
 */
package com.belsavik.talrovo.usagePeriodCalculator.parser;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.functions.Utils;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.Alignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DateAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.DayAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.MonthAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.WeekAlignment;
import com.belsavik.talrovo.usagePeriodCalculator.model.alignment.YearAlignment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

final class AlignmentSpecParser {

    // 2020-01-01T00:00:00Z
    private static final long ALIGNMENT_DATE_EPOCH = 1577836800000L;
    /**
     * Equals 24 * 60 * 60 * 1000 and turns a millisecond difference into whole days.
     */
    private static final long ONE_DAY_MILLISECONDS = 86400000L;

    public Alignment parse(
            final String spec) throws UsagePeriodSpecificationException {
        validateInput(spec);
        // Validation must come first because substring(0, 1) throws on an empty string. For
        // example, "M15" splits into "M" and "15", and "D" splits into "D" and "".
        return createAlignmentSpec(spec, spec.substring(0, 1), spec.substring(1));
    }

    private void validateInput(final String spec) throws UsagePeriodSpecificationException {
        if (spec == null || spec.isEmpty()) {
            throw new UsagePeriodSpecificationException("Alignment '" + spec + "' cannot be parsed");
        }
    }

    private Alignment createAlignmentSpec(
            final String spec,
            final String alignmentType,
            final String alignmentValue) throws UsagePeriodSpecificationException {
        // The type letter is matched case-sensitively, so "m15" falls through to the default
        // branch.
        switch (alignmentType) {
            case "Y":
                return new YearAlignment(getDayOfYear(alignmentValue));
            case "M":
                return new MonthAlignment(getDayOfMonth(alignmentValue));
            case "W":
                return new WeekAlignment(getFirstDayOfAlignedWeek(alignmentValue));
            case "D":
                validateDayAlignmentHasNoValue(alignmentValue);
                return new DayAlignment();
            case "F":
                return new DateAlignment(getDayOffsetFromOurEpoch(alignmentValue));
            default:
                throw new UsagePeriodSpecificationException("Alignment '" + spec + "' must start with Y or M or W or D or F");
        }
    }

    private int getDayOfMonth(
            final String value) throws UsagePeriodSpecificationException {
        final int dayOfMonth = Utils.toInteger(value);
        // The bound is the same 1 to 31 for every month, so M31 passes here whatever the month.
        if (dayOfMonth <= 0 || dayOfMonth > 31) {
            throw new UsagePeriodSpecificationException("Month alignment 'M" + value
                    + "' invalid: Day of month must be in range 1 to 31.");
        }
        return dayOfMonth;
    }

    private int getDayOfYear(
            final String value) throws UsagePeriodSpecificationException {
        final int dayOfYear = Utils.toInteger(value);
        // The upper bound follows the current year of the default Calendar, so the same input Y366
        // passes in a leap year and fails in any other year.
        final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Leap year check
        if (currentYear % 4 == 0 && currentYear % 100 != 0 || currentYear % 400 == 0) {
            if (dayOfYear <= 0 || dayOfYear > 366) {
                throw new UsagePeriodSpecificationException("Year alignment 'Y" + value
                        + "' invalid: Day of Year must be in range 1 to 366.");
            }
        } else if (dayOfYear <= 0 || dayOfYear > 365) {
            throw new UsagePeriodSpecificationException("Year alignment 'Y" + value
                    + "' invalid: Day of Year must be in range 1 to 365.");
        }
        return dayOfYear;
    }

    private int getFirstDayOfAlignedWeek(
            final String value) throws UsagePeriodSpecificationException {
        final Calendar calendar = new GregorianCalendar();
        calendar.setTime(parseDayOfWeek(value));
        // The formatter and this calendar both use the default time zone, so the parsed day name
        // survives the round trip. DAY_OF_WEEK then maps it to Calendar's numbering, which runs
        // from 1 for Sunday to 7 for Saturday, so "Mon" gives 2.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    private void validateDayAlignmentHasNoValue(
            final String value) throws UsagePeriodSpecificationException {
        // value is the text after 'D', so only the bare letter D is accepted.
        if (!value.isEmpty()) {
            throw new UsagePeriodSpecificationException(
                    "Day alignment 'D" + value + "' invalid: Not expecting anything after 'D'.");
        }
    }

    private int getDayOffsetFromOurEpoch(
            final String value) throws UsagePeriodSpecificationException {
        try {
            // SimpleDateFormat is not thread-safe, so a new one is built for each call. Month
            // abbreviations are English, as in the week parser, whatever the default locale.
            final SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
            sdf.setTimeZone(DateAlignment.ALIGNMENT_DATE_TIMEZONE);
            // Integer division truncates toward zero and the result is narrowed to int. A date
            // exactly two days after the epoch instant gives 2, and a date before the epoch gives
            // a negative offset.
            return (int) ((sdf.parse(value).getTime() - ALIGNMENT_DATE_EPOCH) / ONE_DAY_MILLISECONDS);
        } catch (final ParseException e) {
            throw new UsagePeriodSpecificationException("Date alignment 'F" + value
                    + "' could not be parsed as dd-MMM-yyyy because: " + e.getMessage());
        }
    }

    private Date parseDayOfWeek(
            final String value) throws UsagePeriodSpecificationException {
        try {
            // The English locale fixes which day names are accepted whatever the default locale,
            // and a failure is rethrown with the week-alignment message.
            return new SimpleDateFormat("EEE", Locale.ENGLISH).parse(value);
        } catch (final ParseException e) {
            throw new UsagePeriodSpecificationException(
                    "Week alignment 'W" + value + "' is not a valid day of the week");
        }
    }
}
