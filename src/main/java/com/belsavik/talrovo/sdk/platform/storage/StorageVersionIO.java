package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.CryptoException;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;

/**
 * Reads and writes the number of the last storage migration done, kept in the version file of
 * the talrovo directory. No file means no migration has been done yet (version 0).
 */
public class StorageVersionIO {

    @Nonnull
    private final BrandedFileStorage brandedFileStorage;

    public StorageVersionIO(@Nonnull final BrandedFileStorage brandedFileStorage) {
        this.brandedFileStorage = brandedFileStorage;
    }

    public boolean isVersionNumberEqualOrAbove(final int versionNumber)
            throws FileStorageException, CryptoException {
        return getVersionNumber() >= versionNumber;
    }

    public void setVersionNumber(final int versionNumber) throws FileStorageException, CryptoException {
        brandedFileStorage.write(null, Filenames.getVersionFilename(),
                String.valueOf(versionNumber).getBytes(StandardCharsets.UTF_8));
    }

    private int getVersionNumber() throws FileStorageException, CryptoException {
        final byte[] content = brandedFileStorage.read(null, Filenames.getVersionFilename());
        if (content == null) {
            return 0;
        }
        try {
            return Integer.parseInt(new String(content, StandardCharsets.UTF_8).trim());
        } catch (final NumberFormatException e) {
            throw new FileStorageException("Storage version file is not a number.", e);
        }
    }
}
