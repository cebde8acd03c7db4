/*
 * Creates one data store client from the hostname and brand ID in the SDK configuration and from
 * the request factory and token repository already in the locator, then registers it in the
 * locator.
 */
package com.belsavik.talrovo.sdk.jobs.network.datastore;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for the data store client. PlainHttpJob2.Factory and the edge
 * token repository must already be registered.
 */
public class DataStoreHttpJobsModule implements Module {

    /**
     * Kept until populateDependencies runs; the hostname and brand ID are read at that point, not
     * at construction.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public DataStoreHttpJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // All lookups happen during population, so this module has to run after the modules that
        // register the factory and the token repository.
        serviceLocator.addService(new DataStoreHttpJob(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                serviceLocator.get(EdgeAuthenticationTokenRepository.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
    }
}
