package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the repository of the metadata of the tickets stored on the device.
 */
public class LocalTicketsMetadataJobsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        // LocalTicketsMetadataRepository comes with the ticket area.
    }
}
