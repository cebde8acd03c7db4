/*
 * Passes writes, reads and deletes straight to SimpleFileStorage without encryption. Each
 * FileStorageException becomes a failed Result whose StorageError code names the operation, and
 * the filename, not the folder, goes into the error message. None of these methods is
 * synchronized.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.error.storage.StorageError;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;

import javax.annotation.Nonnull;

/**
 * Plain files through {@link SimpleFileStorage}, with failures as storage errors.
 */
public class AndroidPlainFileStorage implements PlatformPlainFileStorage {

    @Nonnull
    private final SimpleFileStorage simpleFileStorage;

    @Nonnull
    private final ExceptionToErrorConverter exceptionToErrorConverter;

    public AndroidPlainFileStorage(@Nonnull final SimpleFileStorage simpleFileStorage,
                                   @Nonnull final ExceptionToErrorConverter exceptionToErrorConverter) {
        this.simpleFileStorage = simpleFileStorage;
        this.exceptionToErrorConverter = exceptionToErrorConverter;
    }

    @Nonnull
    @Override
    public Result<Void> writeData(@Nonnull final String folder, @Nonnull final String filename, @Nonnull final byte[] data) {
        try {
            simpleFileStorage.write(folder, filename, data);
            return new Result<>(null, null);
        } catch (final FileStorageException e) {
            return failure(StorageError.CODE_WRITE_FAILED, "Failed writing file " + filename + ".", e);
        }
    }

    @Nonnull
    @Override
    public Result<byte[]> readData(@Nonnull final String folder, @Nonnull final String filename) {
        try {
            // The bytes returned by read become the success value as they are, with no copy and no
            // check.
            return new Result<>(simpleFileStorage.read(folder, filename), null);
        } catch (final FileStorageException e) {
            return failure(StorageError.CODE_READ_FAILED, "Failed reading file " + filename + ".", e);
        }
    }

    @Nonnull
    @Override
    public Result<Void> deleteData(@Nonnull final String folder, @Nonnull final String filename) {
        try {
            simpleFileStorage.delete(folder, filename);
            return new Result<>(null, null);
        } catch (final FileStorageException e) {
            return failure(StorageError.CODE_DELETE_FAILED, "Failed deleting file " + filename + ".", e);
        }
    }

    /**
     * Shared by the three operations; the converted exception becomes the cause of the
     * StorageError.
     */
    @Nonnull
    private <T> Result<T> failure(@Nonnull final Integer code, @Nonnull final String description,
                                  @Nonnull final Exception e) {
        return new Result<>(null, new StorageError(code, description,
                exceptionToErrorConverter.convertExceptionToError(e)));
    }
}
