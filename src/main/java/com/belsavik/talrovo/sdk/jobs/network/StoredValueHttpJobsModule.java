/*
 * Builds the stored value and autoload clients from the hostname and brand ID of the SDK
 * configuration and from services already in the locator, then adds both to the locator. Both
 * clients share one token repository instance and look up the request factory separately. The
 * autoload client also takes the JSON converter and the autoloads response cache from the locator,
 * so those must be registered before this module populates.
 */
package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.talrovo.sdk.jobs.network.eta.ETAHttpJobs;
import com.belsavik.talrovo.sdk.jobs.storedvalue.GetAutoloadsResponseCache;
import com.belsavik.talrovo.sdk.jobs.token.EdgeAuthenticationTokenRepository;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers the stored value account (ETA) and autoload (AEG) service clients, which carry the
 * user's edge tokens; it comes after the module that registers EdgeAuthenticationTokenRepository.
 */
public class StoredValueHttpJobsModule implements Module {

    /**
     * Only the hostname and brand ID are read from it, and only when populateDependencies runs,
     * not at construction.
     */
    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public StoredValueHttpJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // Looked up once so that both clients hold the same repository instance.
        final EdgeAuthenticationTokenRepository edgeAuthenticationTokenRepository =
                serviceLocator.get(EdgeAuthenticationTokenRepository.class);
        serviceLocator.addService(new ETAHttpJobs(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                edgeAuthenticationTokenRepository,
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
        // The cache comes from the locator, so the entries this client clears are those of the
        // shared instance other services get from it.
        serviceLocator.addService(new AutoloadsHttpJobs(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                edgeAuthenticationTokenRepository,
                serviceLocator.get(JsonConverter.class),
                serviceLocator.get(GetAutoloadsResponseCache.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
    }
}
