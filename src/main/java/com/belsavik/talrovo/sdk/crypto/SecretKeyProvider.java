package com.belsavik.talrovo.sdk.crypto;

import javax.annotation.Nonnull;
import javax.crypto.SecretKey;

/**
 * Provides the key that the encrypted file storage encrypts with. It lives in the key store, so
 * files written in one run can be read in the next.
 */
public class SecretKeyProvider {

    private static final String FILE_STORAGE_KEY_ALIAS = "talrovo_file_storage_key";

    @Nonnull
    private final KeyStorageAES keyStorageAES;

    public SecretKeyProvider(@Nonnull final KeyStorageAES keyStorageAES) {
        this.keyStorageAES = keyStorageAES;
    }

    @Nonnull
    public SecretKey getSecretKey() throws CryptoException {
        return keyStorageAES.getOrCreateKey(FILE_STORAGE_KEY_ALIAS);
    }
}
