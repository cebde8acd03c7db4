/*
 * Writes one guest data entry to the encrypted file storage. The Factory holds the storage and
 * create binds the key and the bytes; execute makes one writeData call on the GUEST_DATA folder
 * and reports only the storage failure, with a null success.
 */
package com.belsavik.talrovo.sdk.jobs.guest_storage.save;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Saves the app's bytes under a key in the encrypted guest data folder, replacing what the key held.
 */
public class SaveGuestDataUseCase implements UseCase<Void> {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    @Nonnull
    private final String key;

    /**
     * The array is kept by reference, not copied, so a caller that changes it between create and
     * execute changes what gets written.
     */
    @Nonnull
    private final byte[] data;

    private SaveGuestDataUseCase(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                 @Nonnull final String key,
                                 @Nonnull final byte[] data) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.key = key;
        this.data = data;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // Each execute writes again, so running the same instance twice writes the same key twice
        // with the array's contents at that moment.
        final Result<Void> result = encryptedFileStorage.writeData(Folder.GUEST_DATA, key, data);
        return new JobResult<>(null, result.getFailure());
    }

    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        @Nonnull
        public SaveGuestDataUseCase create(@Nonnull final String key, @Nonnull final byte[] data) {
            return new SaveGuestDataUseCase(encryptedFileStorage, key, data);
        }
    }
}
