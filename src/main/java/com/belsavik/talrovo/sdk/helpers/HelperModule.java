package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the stateless helpers: the exception converter and the providers of the current
 * calendar, date and locale.
 */
public class HelperModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        serviceLocator.addService(new ExceptionToErrorConverter());
        serviceLocator.addService(new CurrentCalendarProvider());
        serviceLocator.addService(new CurrentDateProvider());
        serviceLocator.addService(new LocaleProvider());
    }
}
