package com.belsavik.talrovo.sdk.platform.storage;

import android.util.Log;

import com.belsavik.talrovo.sdk.crypto.CryptoException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

/**
 * Runs the file storage migrations on a background thread. A migration that fails is logged and
 * tried again on the next start, as each migration records its version only when it is done.
 */
public class FileStorageMigrationExecutor {

    private static final String TAG = "FileStorageMigration";

    @Nonnull
    private final MigrateToNoBackupFolderJob migrateToNoBackupFolderJob;

    @Nonnull
    private final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public FileStorageMigrationExecutor(@Nonnull final MigrateToNoBackupFolderJob migrateToNoBackupFolderJob) {
        this.migrateToNoBackupFolderJob = migrateToNoBackupFolderJob;
    }

    /**
     * @return the running migration, to wait on if needed.
     */
    @Nonnull
    public Future<?> startAsyncMigration() {
        return executorService.submit(() -> {
            try {
                migrateToNoBackupFolderJob.migrate();
            } catch (final FileStorageException | CryptoException e) {
                Log.e(TAG, "File storage migration failed.", e);
            }
        });
    }
}
