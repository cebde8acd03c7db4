package com.belsavik.talrovo.sdk.platform.info;

import android.app.Application;
import android.provider.Settings;

import java.util.function.Supplier;

import javax.annotation.Nonnull;

/**
 * Supplies the device id: the Android id of this app on this device.
 */
public class AndroidDeviceIdSupplier implements Supplier<String> {

    @Nonnull
    private final Application application;

    public AndroidDeviceIdSupplier(@Nonnull final Application application) {
        this.application = application;
    }

    @Override
    public String get() {
        return Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
