/*
 * Builds the storage objects over the talrovo directory and registers them with the service
 * locator. The directory path, the PrependBrandFunction and the string helper must already be in
 * the locator, so this module is populated after the modules that register them. One
 * SimpleFileStorage is shared: it is registered itself and also wrapped by the registered
 * BrandedFileStorage, which backs both the StorageVersionIO and the migration job.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import android.app.Application;

import com.belsavik.talrovo.sdk.crypto.StringObfuscator;
import com.belsavik.talrovo.sdk.filepaths.FilePathsModule;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.io.File;

import javax.annotation.Nonnull;

/**
 * Registers the file storage of the talrovo directory ({@link SimpleFileStorage},
 * {@link BrandedFileStorage}), the {@link StorageVersionIO} and the
 * {@link FileStorageMigrationExecutor}, which moves data from the old talrovo folder in the app's
 * (backed up) files directory to the no-backup one.
 */
public class AndroidStorageModule implements Module {

    @Nonnull
    private final Application application;

    public AndroidStorageModule(@Nonnull final Application application) {
        this.application = application;
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        final String pathToTalrovoDirectory =
                serviceLocator.get(String.class, FilePathsModule.KEY_PATH_TO_TALROVO_DIRECTORY);
        // The old location is the talrovo folder under the app's files directory. The migration
        // job reads from it and writes to the current path.
        final String oldPathToTalrovoDirectory =
                new File(application.getFilesDir(), FilePathsModule.TALROVO_FOLDER_NAME).getPath();
        final PrependBrandFunction prependBrandFunction = serviceLocator.get(PrependBrandFunction.class);
        final StringObfuscator stringObfuscator = serviceLocator.get(StringObfuscator.class);

        final SimpleFileStorage simpleFileStorage = new SimpleFileStorage(new File(pathToTalrovoDirectory));
        final BrandedFileStorage brandedFileStorage =
                new BrandedFileStorage(simpleFileStorage, prependBrandFunction, stringObfuscator);
        final StorageVersionIO storageVersionIO = new StorageVersionIO(brandedFileStorage);

        serviceLocator.addService(simpleFileStorage);
        serviceLocator.addService(brandedFileStorage);
        serviceLocator.addService(storageVersionIO);
        // The migration is only registered here; nothing in this module runs it.
        serviceLocator.addService(new FileStorageMigrationExecutor(new MigrateToNoBackupFolderJob(
                oldPathToTalrovoDirectory,
                pathToTalrovoDirectory,
                prependBrandFunction,
                stringObfuscator,
                storageVersionIO
        )));
    }
}
