/*
 * Reads one guest data entry from the encrypted file storage. The Factory holds the storage and
 * create binds a key; execute makes one readData call on the GUEST_DATA folder and copies both the
 * bytes and the failure of the storage Result into the JobResult.
 */
package com.belsavik.talrovo.sdk.jobs.guest_storage.get;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.storage.Folder;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Reads the bytes saved under a key in the encrypted guest data folder. A key with nothing saved
 * gives a null success.
 */
public class GetGuestDataUseCase implements UseCase<byte[]> {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    @Nonnull
    private final String key;

    /**
     * Private so that every instance comes from Factory.create and gets the storage the factory
     * holds.
     */
    private GetGuestDataUseCase(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                @Nonnull final String key) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.key = key;
    }

    @Nonnull
    @Override
    public JobResult<byte[]> execute() {
        // Success and failure are passed on as the storage returned them; no check is made here on
        // the bytes or their length, so a missing key shows up as whatever readData gives back.
        final Result<byte[]> result = encryptedFileStorage.readData(Folder.GUEST_DATA, key);
        return new JobResult<>(result.getSuccess(), result.getFailure());
    }

    public static class Factory {

        @Nonnull
        private final PlatformEncryptedFileStorage encryptedFileStorage;

        public Factory(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
            this.encryptedFileStorage = encryptedFileStorage;
        }

        @Nonnull
        public GetGuestDataUseCase create(@Nonnull final String key) {
            return new GetGuestDataUseCase(encryptedFileStorage, key);
        }
    }
}
