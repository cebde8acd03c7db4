package com.belsavik.talrovo.sdk.platform.storage;

import javax.annotation.Nonnull;

/**
 * Unencrypted files of the talrovo directory, by folder and file name.
 */
public interface PlatformPlainFileStorage {

    @Nonnull
    Result<Void> writeData(@Nonnull String folder, @Nonnull String filename, @Nonnull byte[] data);

    /**
     * @return the content, or a null success when there is no such file.
     */
    @Nonnull
    Result<byte[]> readData(@Nonnull String folder, @Nonnull String filename);

    @Nonnull
    Result<Void> deleteData(@Nonnull String folder, @Nonnull String filename);
}
