package com.belsavik.talrovo.sdk.jobs.config;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers what the configuration decides for the whole SDK: the brand's API entitlements and
 * purchase modes, and the function that prefixes stored names with the brand id.
 */
public class ConfigModule implements Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public ConfigModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(sdkConfiguration.getApiEntitlements());
        serviceLocator.addService(sdkConfiguration.getPurchaseModes());
        serviceLocator.addService(new PrependBrandFunction(sdkConfiguration.getBrandId()));
    }
}
