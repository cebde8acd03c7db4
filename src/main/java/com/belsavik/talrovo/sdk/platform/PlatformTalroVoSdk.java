package com.belsavik.talrovo.sdk.platform;

import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Base of a platform's SDK class: holds the locator that the SDK's facades and calls look their
 * services up from.
 */
public class PlatformTalroVoSdk {

    @Nonnull
    protected final ServiceLocator serviceLocator;

    public PlatformTalroVoSdk(@Nonnull final ServiceLocator serviceLocator) {
        this.serviceLocator = serviceLocator;
    }
}
