/*
 * Registers with the service locator an AndroidDeviceIdSupplier built for this application. The
 * supplier reads the Android id again on each get, so nothing is cached here.
 */
package com.belsavik.talrovo.sdk.platform.info;

import android.app.Application;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers the device id supplier that AndroidInfo is built with.
 */
public class AndroidInfoModule implements Module {

    @Nonnull
    private final Application application;

    public AndroidInfoModule(@Nonnull final Application application) {
        this.application = application;
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        serviceLocator.addService(new AndroidDeviceIdSupplier(application));
    }
}
