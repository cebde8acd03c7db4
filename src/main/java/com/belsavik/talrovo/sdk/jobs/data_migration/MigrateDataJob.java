/*
 * Copies each key and byte array of MigrationData into Folder.GUEST_DATA through
 * PlatformEncryptedFileStorage.writeData, in the map's iteration order. The first failed write
 * ends the run with a CODE_DATA_MIGRATION_FAILED StorageError that names the key and wraps the
 * storage failure. Entries written before the failure stay written. The constructor is
 * package-private, so callers outside the package go through Factory, which holds the storage.
 */
package com.belsavik.talrovo.sdk.jobs.data_migration;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.models.data_migration.MigrationData;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Writes the client app's data, entry by entry, into the encrypted guest data folder. It stops at
 * the first entry that cannot be written.
 */
public class MigrateDataJob {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    @Nonnull
    private final MigrationData migrationData;

    MigrateDataJob(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                   @Nonnull final MigrationData migrationData) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.migrationData = migrationData;
    }

    @Nonnull
    public Result<Void> execute() {
        // An empty map writes nothing and succeeds. Which entries are already written when a
        // failure occurs depends on the map's iteration order.
        for (final Map.Entry<String, byte[]> entry : migrationData.getData().entrySet()) {
            final Result<Void> result =
                    encryptedFileStorage.writeData(Folder.GUEST_DATA, entry.getKey(), entry.getValue());
            if (result.hasFailed()) {
                // Example: if key "prefs" fails, the message is "Failed migrating the data for key
                // prefs." and the storage failure is nested inside the new error.
                return new Result<>(null, new StorageError(StorageError.CODE_DATA_MIGRATION_FAILED,
                        "Failed migrating the data for key " + entry.getKey() + ".", result.getFailure()));
            }
        }
        return new Result<>(null, null);
    }

    /**
     * Creates the job for the given data.
     */
    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        @Nonnull
        public MigrateDataJob create(@Nonnull final MigrationData migrationData) {
            return new MigrateDataJob(encryptedFileStorage, migrationData);
        }
    }
}
