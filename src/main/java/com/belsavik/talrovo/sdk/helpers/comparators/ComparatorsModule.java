package com.belsavik.talrovo.sdk.helpers.comparators;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the comparators that sort SDK models.
 */
public class ComparatorsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        // No comparator is looked up yet.
    }
}
