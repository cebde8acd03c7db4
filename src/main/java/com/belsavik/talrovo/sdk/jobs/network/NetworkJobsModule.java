package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.helpers.SDKEncryptionManager;
import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;
import com.belsavik.talrovo.sdk.platform.network.PlatformHttpClient;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for the plain and encrypted HTTP jobs and the common headers.
 */
public class NetworkJobsModule implements Module {

    @Nonnull
    private final SdkConfiguration sdkConfiguration;

    /**
     * The configuration is kept as the other network modules keep it; none of these jobs reads it.
     */
    public NetworkJobsModule(@Nonnull final SdkConfiguration sdkConfiguration) {
        this.sdkConfiguration = sdkConfiguration;
    }

    /**
     * PlatformHttpClient and ExceptionToErrorConverter must already be registered. Both job
     * factories share the one client.
     */
    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        final PlatformHttpClient platformHttpClient = serviceLocator.get(PlatformHttpClient.class);
        final PlainHttpJob2.Factory plainHttpJob2Factory = new PlainHttpJob2.Factory(platformHttpClient);
        serviceLocator.addService(new PlainHttpJob.Factory(platformHttpClient));
        serviceLocator.addService(plainHttpJob2Factory);
        serviceLocator.addService(new CommonHeadersProvider());
        serviceLocator.addService(new EncryptMeHttpJob(
                plainHttpJob2Factory,
                new SDKEncryptionManager.Factory(),
                serviceLocator.get(ExceptionToErrorConverter.class)
        ));
        serviceLocator.addService(new FOrcHttpJob(
                plainHttpJob2Factory,
                serviceLocator.get(CommonHeadersProvider.class),
                serviceLocator.get(GetLocalEnvironmentInfoUseCase.class),
                serviceLocator.get(EncryptMeHttpJob.class),
                sdkConfiguration.getHostname(),
                sdkConfiguration.getBrandId(),
                sdkConfiguration.isEncryptionEnabled()
        ));
    }
}
