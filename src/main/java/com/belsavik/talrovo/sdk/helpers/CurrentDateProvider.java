package com.belsavik.talrovo.sdk.helpers;

import java.util.Date;

import javax.annotation.Nonnull;

/**
 * Provides the current date and time of the device.
 */
public class CurrentDateProvider {

    @Nonnull
    public Date provide() {
        return new Date();
    }
}
