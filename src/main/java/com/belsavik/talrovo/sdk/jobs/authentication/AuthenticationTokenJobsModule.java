/*
 * Builds one AuthenticationTokenRepository from the credential storage and JSON converter in the
 * service locator, then registers it. It also registers a GetLoginStatusUseCase that gets that
 * same repository, together with the storage, the converter and the current time provider. All
 * four services are looked up from the locator, not created here.
 */
package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the repositories of the user's authentication tokens, and the login status read from
 * them.
 */
public class AuthenticationTokenJobsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        final PlatformCredentialStorage credentialStorage = serviceLocator.get(PlatformCredentialStorage.class);
        final JsonConverter jsonConverter = serviceLocator.get(JsonConverter.class);
        // Kept in a local so the use case gets the same instance that is registered, not a second
        // repository with its own lock.
        final AuthenticationTokenRepository authenticationTokenRepository =
                new AuthenticationTokenRepository(credentialStorage, jsonConverter);
        serviceLocator.addService(authenticationTokenRepository);
        serviceLocator.addService(new GetLoginStatusUseCase(
                authenticationTokenRepository,
                credentialStorage,
                jsonConverter,
                serviceLocator.get(CurrentTimeProvider.class)));
    }
}
