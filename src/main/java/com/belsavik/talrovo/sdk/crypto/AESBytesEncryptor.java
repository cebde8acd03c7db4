package com.belsavik.talrovo.sdk.crypto;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Encrypts bytes with AES in GCM mode under one key and init vector.
 */
public class AESBytesEncryptor {

    static final String TRANSFORMATION = "AES/GCM/NoPadding";

    static final int TAG_LENGTH_BITS = 128;

    @Nonnull
    private final SecretKey key;

    @Nonnull
    private final byte[] initVector;

    AESBytesEncryptor(@Nonnull final SecretKey key, @Nonnull final byte[] initVector) {
        this.key = key;
        this.initVector = initVector;
    }

    /**
     * @return the cipher text followed by the authentication tag.
     */
    @Nonnull
    public byte[] encrypt(@Nonnull final byte[] plainBytes) throws CryptoException {
        try {
            final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_LENGTH_BITS, initVector));
            return cipher.doFinal(plainBytes);
        } catch (final Exception e) {
            throw new CryptoException("Failed encrypting bytes.", e);
        }
    }

    /**
     * Creates an encryptor for a key and init vector.
     */
    public static class Factory {

        @Nonnull
        public AESBytesEncryptor create(@Nonnull final SecretKey key, @Nonnull final byte[] initVector) {
            return new AESBytesEncryptor(key, initVector);
        }
    }
}
