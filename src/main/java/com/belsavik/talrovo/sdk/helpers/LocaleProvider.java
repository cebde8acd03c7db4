package com.belsavik.talrovo.sdk.helpers;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Provides the device's current default locale.
 */
public class LocaleProvider {

    @Nonnull
    public Locale provide() {
        return Locale.getDefault();
    }
}
