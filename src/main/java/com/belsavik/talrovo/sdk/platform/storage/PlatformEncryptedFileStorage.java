package com.belsavik.talrovo.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Files whose content is encrypted on the device, by folder (see {@link Folder}) and file name.
 */
public interface PlatformEncryptedFileStorage {

    @Nonnull
    Result<Void> writeData(@Nonnull String folder, @Nonnull String filename, @Nonnull byte[] data);

    /**
     * @return the decrypted content, or a null success when there is no such file.
     */
    @Nonnull
    Result<byte[]> readData(@Nonnull String folder, @Nonnull String filename);

    @Nonnull
    Result<Void> deleteData(@Nonnull String folder, @Nonnull String filename);

    /**
     * Deletes every encrypted data folder with its files.
     */
    @Nonnull
    Result<Void> deleteAllData();
}
