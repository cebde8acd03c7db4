/*
 * Stores each named credential string in its own file under Folder.CREDENTIALS. It encodes the
 * string as UTF-8, hands the bytes to the encrypted file storage, and decodes them back on
 * reading.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Credentials as UTF-8 files in the encrypted credentials folder.
 */
public class AndroidCredentialStorage implements PlatformCredentialStorage {

    @Nonnull
    private final PlatformEncryptedFileStorage encryptedFileStorage;

    public AndroidCredentialStorage(@Nonnull final PlatformEncryptedFileStorage encryptedFileStorage) {
        this.encryptedFileStorage = encryptedFileStorage;
    }

    @Nonnull
    @Override
    public Result<Void> saveCredential(@Nonnull final String name, @Nonnull final String value) {
        return encryptedFileStorage.writeData(Folder.CREDENTIALS, name, value.getBytes(StandardCharsets.UTF_8));
    }

    @Nonnull
    @Override
    public Result<String> getCredential(@Nonnull final String name) {
        final Result<byte[]> result = encryptedFileStorage.readData(Folder.CREDENTIALS, name);
        // A missing file comes back with neither a success nor a failure, so the result here is
        // null on both sides: not found rather than an error. A read failure keeps its
        // StorageError.
        if (result.hasFailed() || result.getSuccess() == null) {
            return new Result<>(null, result.getFailure());
        }
        return new Result<>(new String(result.getSuccess(), StandardCharsets.UTF_8), null);
    }

    @Nonnull
    @Override
    public Result<Void> deleteCredential(@Nonnull final String name) {
        return encryptedFileStorage.deleteData(Folder.CREDENTIALS, name);
    }
}
