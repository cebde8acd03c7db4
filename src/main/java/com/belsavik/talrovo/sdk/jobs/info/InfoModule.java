/*
 * Registers the local environment info use case, built from five services that must already be in
 * the locator: the calendar, app id job, locale, platform info and date providers.
 */
package com.belsavik.talrovo.sdk.jobs.info;

import com.belsavik.talrovo.sdk.helpers.CurrentCalendarProvider;
import com.belsavik.talrovo.sdk.helpers.CurrentDateProvider;
import com.belsavik.talrovo.sdk.helpers.LocaleProvider;
import com.belsavik.talrovo.sdk.jobs.authentication.get.GetAppIdJob;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.platform.info.PlatformInfo;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the use case that reports the app, device and locale the SDK runs in.
 */
public class InfoModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        // Each get runs at registration, so the modules supplying these five services are added
        // earlier; other modules, such as the network and in-app messaging ones, fetch this use
        // case in turn and so must come after it.
        serviceLocator.addService(new GetLocalEnvironmentInfoUseCase(
                serviceLocator.get(CurrentCalendarProvider.class),
                serviceLocator.get(GetAppIdJob.class),
                serviceLocator.get(LocaleProvider.class),
                serviceLocator.get(PlatformInfo.class),
                serviceLocator.get(CurrentDateProvider.class)));
    }
}
