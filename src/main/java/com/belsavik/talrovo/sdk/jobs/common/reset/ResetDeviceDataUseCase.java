package com.belsavik.talrovo.sdk.jobs.common.reset;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedFileStorage;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

/**
 * Wipes the user data that the SDK keeps on the device: every encrypted data folder (credentials
 * and guest data) and the card details held in memory.
 */
public class ResetDeviceDataUseCase implements UseCase<Void> {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    @Nonnull
    private final PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    public ResetDeviceDataUseCase(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage,
                                  @Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    @Nonnull
    @Override
    public JobResult<Void> execute() {
        encryptedMemoryStorage.clear();
        final Result<Void> result = encryptedFileStorage.deleteAllData();
        return new JobResult<>(null, result.getFailure());
    }
}
