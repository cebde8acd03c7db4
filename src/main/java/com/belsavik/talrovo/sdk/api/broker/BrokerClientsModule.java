package com.belsavik.talrovo.sdk.api.broker;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * The module dependency injector for the broker clients (tokens, account creation, fees, product
 * lookup). Each client is registered here as it joins the build; none has yet.
 */
public class BrokerClientsModule implements Module {

    @Override
    public void populateDependencies(@Nonnull final ServiceLocator serviceLocator) {
        // The broker clients come with the areas that use them.
    }
}
