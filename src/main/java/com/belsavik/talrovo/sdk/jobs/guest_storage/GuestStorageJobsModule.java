/*
 * Looks up the encrypted file storage once and registers three use case factories that share that
 * one instance, so save, get and delete all act on the same storage and the same guest data
 * folder.
 */
package com.belsavik.talrovo.sdk.jobs.guest_storage;

import com.belsavik.talrovo.sdk.jobs.guest_storage.delete.DeleteGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.get.GetGuestDataUseCase;
import com.belsavik.talrovo.sdk.jobs.guest_storage.save.SaveGuestDataUseCase;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers the factories of the guest key/value storage use cases, all over the encrypted file
 * storage.
 */
public class GuestStorageJobsModule implements Module {

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        // The storage is fetched now, at registration, so it has to be registered by a module that
        // runs before this one.
        final PlatformEncryptedFileStorage encryptedFileStorage =
                serviceLocator.get(PlatformEncryptedFileStorage.class);
        // Factories are registered rather than use cases because each use case needs a key, and
        // for saving the data too, which are only known when create is called.
        serviceLocator.addService(new SaveGuestDataUseCase.Factory(encryptedFileStorage));
        serviceLocator.addService(new GetGuestDataUseCase.Factory(encryptedFileStorage));
        serviceLocator.addService(new DeleteGuestDataUseCase.Factory(encryptedFileStorage));
    }
}
