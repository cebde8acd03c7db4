/*
 * Removes one guest data entry from the encrypted file storage. A caller takes the Factory, which
 * holds the storage, and calls create with a key; execute then makes one deleteData call on the
 * GUEST_DATA folder and reports only the failure, if any.
 */
package com.belsavik.talrovo.sdk.jobs.guest_storage.delete;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Deletes what is saved under a key in the encrypted guest data folder; a key with nothing saved
 * is left as it is.
 */
public class DeleteGuestDataUseCase implements UseCase<Void> {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    @Nonnull
    private final String key;

    /**
     * Private so that every instance comes from Factory.create and gets the storage the factory
     * holds.
     */
    private DeleteGuestDataUseCase(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                   @Nonnull final String key) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.key = key;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        // The JobResult's success is always null, since a delete yields no value; its failure is
        // whatever the storage Result reported, null when it reported none.
        final Result<Void> result = encryptedFileStorage.deleteData(Folder.GUEST_DATA, key);
        return new JobResult<>(null, result.getFailure());
    }

    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        @Nonnull
        public DeleteGuestDataUseCase create(@Nonnull final String key) {
            return new DeleteGuestDataUseCase(encryptedFileStorage, key);
        }
    }
}
