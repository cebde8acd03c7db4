package com.belsavik.talrovo.usagePeriodCalculator.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * A DayStartAdjustment represents a period of time which should be offset from the start of the day
 * when this DayStartAdjustment is applied to the current day (e.g. prior to applying any alignment
 * modifications). A DayStartAdjustment could be seen as representing a literal period of time, such
 * as 3 hours, or 9 and a half hours. This means that if 3 hours is chosen, then the day would start
 * at 3am on the day it became active, rather than at midnight.
 */
public final class DayStartAdjustment {

    public static final String KEY = "DAYSTART";
    public static final String FORMAT = "HH:mm:ss";

    /**
     * May be negative. The sign is kept here and rendered separately by toString.
     */
    private final int seconds;

    /**
     * Constructs a DayStartAdjustment
     *
     * @param seconds,
     *     number of seconds to use.
     */
    public DayStartAdjustment(int seconds) {
        this.seconds = seconds;
    }

    @Override
    public String toString() {
        // Renders as KEY=[-]HH:mm:ss. For example, 12600 gives "DAYSTART=03:30:00" and -3600 gives
        // "DAYSTART=-01:00:00".
        return KEY + "=" + (isNegative() ? "-" : "") + valueAsTime();
    }

    /**
     * Lenient Calendar carries surplus seconds into minutes and hours. Only the hour of day is
     * printed, so 90000 seconds displays as 01:00:00.
     */
    private String valueAsTime() {
        final Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        // Uses the magnitude; the minus sign is added by toString.
        calendar.set(Calendar.SECOND, isNegative() ? -seconds : seconds);
        calendar.set(Calendar.MILLISECOND, 0);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FORMAT, Locale.ENGLISH);
        simpleDateFormat.setTimeZone(calendar.getTimeZone());
        return simpleDateFormat.format(calendar.getTime());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final DayStartAdjustment dayStartAdjustment = (DayStartAdjustment) o;
        return seconds == dayStartAdjustment.seconds;
    }

    @Override
    public int hashCode() {
        return Objects.hash(seconds);
    }

    /**
     * Indicates if the seconds within this DayStartAdjustment represents a negative value
     *
     * @return true if the seconds value is negative, and false otherwise.
     */
    public boolean isNegative() {
        return seconds < 0;
    }

    /**
     * Indicates if this value is non-nil (i.e. it offsets the day start by an amount of time other
     * than none)
     *
     * @return true if the seconds value is a non-nil value, and false otherwise.
     */
    public boolean isNotNil() {
        return seconds != 0;
    }

    /**
     * Represents the value of this DayStartAdjustment as milliseconds.
     *
     * @return the seconds value multiplied by 1000 to convert this value into milliseconds.
     */
    public int millis() {
        // Int arithmetic stays exact only while the absolute value of seconds is at most
        // 2,147,483, about 24.8 days.
        return seconds * 1000;
    }

    /**
     * Represents the value of this DayStartAdjustment as seconds.
     *
     * @return the seconds value as it was provided.
     */
    public int seconds() {
        return seconds;
    }
}
