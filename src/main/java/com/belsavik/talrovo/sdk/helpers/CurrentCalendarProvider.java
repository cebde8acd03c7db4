package com.belsavik.talrovo.sdk.helpers;

import java.util.Calendar;

import javax.annotation.Nonnull;

/**
 * Provides a calendar set to the current time in the device's default time zone and locale.
 */
public class CurrentCalendarProvider {

    @Nonnull
    public Calendar provide() {
        return Calendar.getInstance();
    }
}
