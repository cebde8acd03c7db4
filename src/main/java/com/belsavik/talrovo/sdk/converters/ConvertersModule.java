package com.belsavik.talrovo.sdk.converters;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the one JsonConverter that every job shares.
 */
public class ConvertersModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(new JsonConverter());
    }
}
