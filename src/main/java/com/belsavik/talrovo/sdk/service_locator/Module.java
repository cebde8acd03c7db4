package com.belsavik.talrovo.sdk.service_locator;

/**
 * A group of services that registers itself with a service locator.
 */
public interface Module {

    /**
     * Looks up what earlier modules registered and adds this module's services.
     */
    void populateDependencies(ServiceLocator serviceLocator);
}
