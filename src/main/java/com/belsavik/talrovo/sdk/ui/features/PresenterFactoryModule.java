package com.belsavik.talrovo.sdk.ui.features;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;
import com.belsavik.talrovo.sdk.ui.configuration.UiConfiguration;

/**
 * Registers the UiConfiguration the SDK was built with, for the screens built from the locator.
 */
public class PresenterFactoryModule implements Module {

    private final UiConfiguration uiConfiguration;

    public PresenterFactoryModule(final UiConfiguration uiConfiguration) {
        this.uiConfiguration = uiConfiguration;
    }

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(uiConfiguration);
    }
}
