/*
 * Registers an OAuth2TokenHttpJobs in the ServiceLocator. The object is built from the
 * PlainHttpJob2.Factory already present in the locator, plus the hostname and brand ID of the
 * configuration passed in at construction.
 */
package com.belsavik.talrovo.sdk.jobs.network.account;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for Account network communication.
 */
public class AccountHttpJobsModule implements com.belsavik.talrovo.sdk.service_locator.Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public AccountHttpJobsModule(
            @Nonnull final SdkConfiguration sdkConfiguration
    ) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // PlainHttpJob2.Factory must already be registered before this runs. The hostname and
        // brand ID are read once here and stay fixed in the registered object.
        serviceLocator.addService(new OAuth2TokenHttpJobs(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()
        ));
    }
}
