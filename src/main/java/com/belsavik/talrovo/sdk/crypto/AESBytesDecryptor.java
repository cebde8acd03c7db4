package com.belsavik.talrovo.sdk.crypto;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

/**
 * Decrypts what {@link AESBytesEncryptor} encrypted with the same key and init vector. Bytes that
 * were changed fail the GCM tag check.
 */
public class AESBytesDecryptor {

    @Nonnull
    private final SecretKey key;

    @Nonnull
    private final byte[] initVector;

    AESBytesDecryptor(@Nonnull final SecretKey key, @Nonnull final byte[] initVector) {
        this.key = key;
        this.initVector = initVector;
    }

    @Nonnull
    public byte[] decrypt(@Nonnull final byte[] encryptedBytes) throws CryptoException {
        try {
            final Cipher cipher = Cipher.getInstance(AESBytesEncryptor.TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key,
                    new GCMParameterSpec(AESBytesEncryptor.TAG_LENGTH_BITS, initVector));
            return cipher.doFinal(encryptedBytes);
        } catch (final Exception e) {
            throw new CryptoException("Failed decrypting bytes.", e);
        }
    }

    /**
     * Creates a decryptor for a key and init vector.
     */
    public static class Factory {

        @Nonnull
        public AESBytesDecryptor create(@Nonnull final SecretKey key, @Nonnull final byte[] initVector) {
            return new AESBytesDecryptor(key, initVector);
        }
    }
}
