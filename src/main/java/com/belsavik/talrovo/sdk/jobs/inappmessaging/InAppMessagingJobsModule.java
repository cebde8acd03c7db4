/*
 * Builds one GetMainMessageUseCase from three services already in the locator plus the host and
 * brand from the SDK configuration, and registers it for the app to fetch.
 */
package com.belsavik.talrovo.sdk.jobs.inappmessaging;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * Registers the in-app messaging use case for the configured host and brand.
 */
public class InAppMessagingJobsModule implements Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public InAppMessagingJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // PlainHttpJob2.Factory, CommonHeadersProvider and GetLocalEnvironmentInfoUseCase are
        // fetched now, so the modules that register them must run first; the host and brand are
        // read once and end up fixed in the use case's URL.
        serviceLocator.addService(new GetMainMessageUseCase(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()));
    }
}
