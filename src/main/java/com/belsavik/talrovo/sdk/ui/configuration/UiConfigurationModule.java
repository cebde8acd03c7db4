package com.belsavik.talrovo.sdk.ui.configuration;

import android.app.Application;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * The UI module of the application. The screens read their configuration through the SDK instance
 * (see {@link com.belsavik.talrovo.sdk.ui.features.PresenterFactoryModule}), and nothing built from
 * the application is looked up from the locator, so this module registers nothing.
 */
public class UiConfigurationModule implements Module {

    private final Application application;

    public UiConfigurationModule(final Application application) {
        this.application = application;
    }

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
    }
}
