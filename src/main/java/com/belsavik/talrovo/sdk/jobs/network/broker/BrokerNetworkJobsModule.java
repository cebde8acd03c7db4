package com.belsavik.talrovo.sdk.jobs.network.broker;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.network.PlainHttpJob2;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for requests to the broker.
 */
public class BrokerNetworkJobsModule implements Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    public BrokerNetworkJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * PlainHttpJob2.Factory must already be registered (NetworkJobsModule). Hostname and brand ID
     * are read once here.
     */
    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        serviceLocator.addService(new BrokerHttpUseCase.Factory(
                serviceLocator.get(PlainHttpJob2.Factory.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId()
        ));
    }
}
