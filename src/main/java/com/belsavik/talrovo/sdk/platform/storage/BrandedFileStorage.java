package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.crypto.CryptoException;
import com.belsavik.talrovo.sdk.crypto.StringObfuscator;
import com.belsavik.talrovo.sdk.jobs.config.PrependBrandFunction;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Files of one brand: each folder and file name gets the brand in front and is then obfuscated
 * before it reaches the {@link SimpleFileStorage}, the same naming that
 * {@link MigrateToNoBackupFolderJob} moves.
 */
public class BrandedFileStorage {

    @Nonnull
    private final SimpleFileStorage simpleFileStorage;

    @Nonnull
    private final PrependBrandFunction prependBrandFunction;

    @Nonnull
    private final StringObfuscator stringObfuscator;

    public BrandedFileStorage(@Nonnull final SimpleFileStorage simpleFileStorage,
                              @Nonnull final PrependBrandFunction prependBrandFunction,
                              @Nonnull final StringObfuscator stringObfuscator) {
        this.simpleFileStorage = simpleFileStorage;
        this.prependBrandFunction = prependBrandFunction;
        this.stringObfuscator = stringObfuscator;
    }

    public void write(@Nullable final String folder, @Nonnull final String filename, @Nonnull final byte[] data)
            throws FileStorageException, CryptoException {
        simpleFileStorage.write(brand(folder), brand(filename), data);
    }

    /**
     * @return the content of the file, or null when there is no such file.
     */
    @Nullable
    public byte[] read(@Nullable final String folder, @Nonnull final String filename)
            throws FileStorageException, CryptoException {
        return simpleFileStorage.read(brand(folder), brand(filename));
    }

    public void delete(@Nullable final String folder, @Nonnull final String filename)
            throws FileStorageException, CryptoException {
        simpleFileStorage.delete(brand(folder), brand(filename));
    }

    public void deleteFolder(@Nonnull final String folder) throws FileStorageException, CryptoException {
        simpleFileStorage.deleteFolder(brand(folder));
    }

    private String brand(@Nullable final String name) throws CryptoException {
        return name == null ? null : stringObfuscator.obfuscate(prependBrandFunction.apply(name));
    }
}
