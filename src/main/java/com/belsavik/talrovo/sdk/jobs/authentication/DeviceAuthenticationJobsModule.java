package com.belsavik.talrovo.sdk.jobs.authentication;

import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetWalletIdUseCase;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.storage.PlatformCredentialStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the jobs that identify this installation of the app.
 */
public class DeviceAuthenticationJobsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        final GetAppIdJob getAppIdJob = new GetAppIdJob(
                serviceLocator.get(PlatformCredentialStorage.class),
                serviceLocator.get(PlatformUUIDGenerator.class));
        serviceLocator.addService(getAppIdJob);
        // The wallet of this device is identified by the installation's id.
        serviceLocator.addService(new GetWalletIdUseCase(getAppIdJob));
    }
}
