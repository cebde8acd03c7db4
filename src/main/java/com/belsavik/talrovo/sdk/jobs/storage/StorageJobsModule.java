/*
 * Builds its jobs from services that are already in the service locator and adds the jobs back to
 * it. Every get runs right here during registration, so the modules that register the file and
 * memory storages, the time provider and the cache path string under
 * FilePathsModule.KEY_PATH_TO_TALROVO_CACHE_DIRECTORY must populate first.
 */
package com.belsavik.talrovo.sdk.jobs.storage;

import com.belsavik.talrovo.sdk.filepaths.FilePathsModule;
import com.belsavik.talrovo.sdk.jobs.common.reset.ResetDeviceDataUseCase;
import com.belsavik.talrovo.sdk.jobs.data_migration.MigrateDataJob;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the jobs over the SDK's stored data: the cached-file clean-up, the device data reset
 * and the client data migration.
 */
public class StorageJobsModule implements Module {

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // One encrypted file storage instance is shared by the device data reset and the migration
        // factory.
        final PlatformEncryptedFileStorage encryptedFileStorage =
                serviceLocator.get(PlatformEncryptedFileStorage.class);

        serviceLocator.addService(new DeleteOldCachedFilesJob(
                serviceLocator.get(String.class, FilePathsModule.KEY_PATH_TO_TALROVO_CACHE_DIRECTORY),
                serviceLocator.get(CurrentTimeProvider.class)));
        serviceLocator.addService(new ResetDeviceDataUseCase(
                encryptedFileStorage,
                serviceLocator.get(PlatformEncryptedMemoryStorage.class)));
        // A factory is registered rather than a job, so MigrateDataJob instances are made later
        // through it from the same file storage.
        serviceLocator.addService(new MigrateDataJob.Factory(encryptedFileStorage));
    }
}
