/*
 * Walks the cache folder tree depth first and deletes each non-folder entry whose last-modified
 * time is before a cutoff of now minus MAX_AGE_MILLIS. The cutoff is computed once per run, so
 * every file is compared against the same instant. Folders are only descended into, never deleted,
 * even when they end up empty. The paths that could not be deleted are gathered into one
 * StringBuilder and reported together at the end.
 */
package com.belsavik.talrovo.sdk.jobs.storage;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;

/**
 * Deletes the files in the talrovo cache folder, and its sub folders, that were last changed more
 * than {@link #MAX_AGE_MILLIS} ago. Newer files stay.
 */
public class DeleteOldCachedFilesJob {

    /**
     * Seven days, which is 604,800,000 ms.
     */
    static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(7);

    @Nonnull
    private final String pathToTalrovoCacheDirectory;

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public DeleteOldCachedFilesJob(@Nonnull final String pathToTalrovoCacheDirectory,
                                   @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.pathToTalrovoCacheDirectory = pathToTalrovoCacheDirectory;
        this.currentTimeProvider = currentTimeProvider;
    }

    /**
     * Fails, after trying every old file, when one of them could not be deleted.
     */
    @Nonnull
    public JobResult<Void> deleteOldCachedFiles() {
        // For example, now = 1,000,000,000,000 gives a cutoff of 999,395,200,000. A file changed
        // exactly at that instant is kept, because the comparison is strictly "less than".
        final long oldestKept = currentTimeProvider.provide() - MAX_AGE_MILLIS;
        final StringBuilder notDeleted = new StringBuilder();
        deleteOldFiles(new File(pathToTalrovoCacheDirectory), oldestKept, notDeleted);
        if (notDeleted.length() > 0) {
            return new JobResult<>(null, new StorageError(StorageError.CODE_DELETE_FAILED,
                    "Failed deleting cached files:" + notDeleted, null));
        }
        return new JobResult<>(null, null);
    }

    private void deleteOldFiles(@Nonnull final File directory, final long oldestKept,
                                @Nonnull final StringBuilder notDeleted) {
        final File[] files = directory.listFiles();
        // listFiles returns null when the path is not a folder or cannot be read, so a missing
        // cache folder leaves nothing to delete and the run succeeds.
        if (files == null) {
            return;
        }
        for (final File file : files) {
            if (file.isDirectory()) {
                deleteOldFiles(file, oldestKept, notDeleted);
            } else if (file.lastModified() < oldestKept && !file.delete()) {
                // Each path is preceded by a space, so the error message reads, for example,
                // "Failed deleting cached files: /c/a /c/b".
                notDeleted.append(' ').append(file.getPath());
            }
        }
    }
}
