/*
 * Builds one LocalTicketsMetadataRepository from the encrypted file storage and JSON converter
 * already in the service locator, then registers it. Both must therefore be added before
 * populateDependencies runs.
 */
package com.belsavik.talrovo.sdk.jobs.ticket;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the repository of the metadata of the tickets stored on the device.
 */
public class LocalTicketsMetadataJobsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        // TicketJobsModule looks up this same repository with get, so it is registered here for
        // that lookup.
        serviceLocator.addService(new LocalTicketsMetadataRepository(
                serviceLocator.get(PlatformEncryptedFileStorage.class),
                serviceLocator.get(JsonConverter.class)));
    }
}
