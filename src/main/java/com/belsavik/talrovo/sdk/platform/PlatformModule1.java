package com.belsavik.talrovo.sdk.platform;

import com.belsavik.talrovo.sdk.filepaths.FilePathsModule;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import javax.annotation.Nonnull;

/**
 * First platform module, added before the configuration. It registers the platform basics that
 * later modules look up: the platform's no-backup files and cache directories, from which
 * FilePathsModule builds the SDK's paths, and the current time provider.
 */
public abstract class PlatformModule1 implements Module {

    @Override
    public void populateDependencies(final ServiceLocator locator) {
        locator.addService(getPathToNoBackupFilesDirectory(), String.class,
                FilePathsModule.KEY_PATH_TO_NO_BACKUP_FILES_DIRECTORY);
        locator.addService(getPathToCacheDirectory(), String.class, FilePathsModule.KEY_PATH_TO_CACHE_DIRECTORY);
        locator.addService(getCurrentTimeProvider());
    }

    @Nonnull
    protected abstract String getPathToNoBackupFilesDirectory();

    @Nonnull
    protected abstract String getPathToCacheDirectory();

    @Nonnull
    protected abstract CurrentTimeProvider getCurrentTimeProvider();
}
