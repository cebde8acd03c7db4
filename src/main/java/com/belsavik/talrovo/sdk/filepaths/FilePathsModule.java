package com.belsavik.talrovo.sdk.filepaths;

import com.belsavik.talrovo.sdk.internal.models.config.SdkConfiguration;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

/**
 * Registers where the SDK keeps its files: the talrovo folder inside the platform's no-backup
 * files directory, and the talrovo folder inside its cache directory. The platform directories
 * come from the first platform module.
 */
public class FilePathsModule implements Module {

    public static final String KEY_PATH_TO_NO_BACKUP_FILES_DIRECTORY = "pathToNoBackupFilesDirectory";
    public static final String KEY_PATH_TO_CACHE_DIRECTORY = "pathToCacheDirectory";
    public static final String KEY_PATH_TO_TALROVO_DIRECTORY = "pathToTalrovoDirectory";
    public static final String KEY_PATH_TO_TALROVO_CACHE_DIRECTORY = "pathToTalrovoCacheDirectory";

    public static final String TALROVO_FOLDER_NAME = "talrovo";

    public FilePathsModule(final SdkConfiguration sdkConfiguration) {
    }

    @Override
    public void populateDependencies(final ServiceLocator serviceLocator) {
        final String noBackupFilesDirectory =
                serviceLocator.get(String.class, KEY_PATH_TO_NO_BACKUP_FILES_DIRECTORY);
        final String cacheDirectory = serviceLocator.get(String.class, KEY_PATH_TO_CACHE_DIRECTORY);
        serviceLocator.addService(noBackupFilesDirectory + "/" + TALROVO_FOLDER_NAME,
                String.class, KEY_PATH_TO_TALROVO_DIRECTORY);
        serviceLocator.addService(cacheDirectory + "/" + TALROVO_FOLDER_NAME,
                String.class, KEY_PATH_TO_TALROVO_CACHE_DIRECTORY);
    }
}
