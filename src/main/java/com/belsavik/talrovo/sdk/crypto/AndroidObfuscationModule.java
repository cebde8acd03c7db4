package com.belsavik.talrovo.sdk.crypto;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the {@link StringObfuscator} used for stored file and folder names.
 */
public class AndroidObfuscationModule implements Module {

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        serviceLocator.addService(new StringObfuscator());
    }
}
