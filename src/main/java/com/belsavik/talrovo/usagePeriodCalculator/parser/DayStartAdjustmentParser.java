/*
 * Converts a daystart text of the form HH:mm:ss, optionally preceded by a minus sign, into a
 * DayStartAdjustment holding a signed number of seconds from midnight. parse strips the sign, and
 * calculateOffsetInSeconds parses the rest strictly and sums its fields. Any ParseException is
 * turned into a UsagePeriodSpecificationException that quotes the original input.
 */
package com.belsavik.talrovo.usagePeriodCalculator.parser;

import com.belsavik.talrovo.usagePeriodCalculator.UsagePeriodSpecificationException;
import com.belsavik.talrovo.usagePeriodCalculator.model.DayStartAdjustment;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

final class DayStartAdjustmentParser {

    public DayStartAdjustment parse(
            final String adjustment) throws UsagePeriodSpecificationException {
        validateInput(adjustment);
        // Only one leading minus is stripped, so "--01:00:00" leaves "-01:00:00", which then fails
        // to parse. For example, "-06:30:00" becomes "06:30:00", which is 23400 seconds, and the
        // result is -23400.
        final boolean isValueNegative = adjustment.startsWith("-");
        final String adjustmentPortion = isValueNegative ? adjustment.substring(1) : adjustment;
        try {
            final int secondOffset = calculateOffsetInSeconds(adjustmentPortion);
            return isValueNegative ? new DayStartAdjustment(-secondOffset) : new DayStartAdjustment(secondOffset);
        } catch (final ParseException e) {
            throw new UsagePeriodSpecificationException("Daystart adjustment '" + adjustment
                    + "' does not specify a valid offset from midnight");
        }
    }

    private void validateInput(
            final String adjustment) throws UsagePeriodSpecificationException {
        if (adjustment == null || adjustment.isEmpty()) {
            throw new UsagePeriodSpecificationException("Daystart adjustment '" + adjustment + "' cannot be parsed");
        }
    }

    private int calculateOffsetInSeconds(
            final String daystart) throws ParseException {
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        // Non-lenient parsing rejects out-of-range fields such as 24:00:00 or 12:60:00 instead of
        // rolling them over.
        sdf.setLenient(false);
        // The whole text must be the time, so trailing characters are rejected too.
        final ParsePosition position = new ParsePosition(0);
        final Date time = sdf.parse(daystart, position);
        if (time == null || position.getIndex() != daystart.length()) {
            throw new ParseException(daystart, position.getIndex());
        }
        // The formatter and this calendar share the default time zone, so the fields read back
        // match the text. For example, "01:02:03" gives 3600 + 120 + 3 = 3723.
        final Calendar timeWithExpectedTimeZone = GregorianCalendar.getInstance();
        timeWithExpectedTimeZone.setTime(time);
        final int hours = timeWithExpectedTimeZone.get(Calendar.HOUR_OF_DAY);
        final int minutes = timeWithExpectedTimeZone.get(Calendar.MINUTE);
        final int seconds = timeWithExpectedTimeZone.get(Calendar.SECOND);
        return hours * 3600 + minutes * 60 + seconds;
    }

}
