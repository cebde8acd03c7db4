package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the repositories of the user's authentication tokens.
 */
public class AuthenticationTokenJobsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(new AuthenticationTokenRepository(
                serviceLocator.get(PlatformCredentialStorage.class),
                serviceLocator.get(JsonConverter.class)));
    }
}
