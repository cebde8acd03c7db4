package com.belsavik.talrovo.sdk.ui;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The SDK's screens, built from the services of the SDK's locator.
 */
public class UiElements {

    @Nonnull
    private final ServiceLocator serviceLocator;

    public UiElements(@Nonnull final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }
}
