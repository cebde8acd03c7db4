// Stand-in for the maker's encryption library com.belsavik.encryptme (EncryptME), which can't be
// had. It keeps only what the SDK uses: one AES-256-GCM session key per instance, and that key
// wrapped with the backend's RSA public key (RSA-OAEP, SHA-256), all from the JDK.
package com.belsavik.encryptme;

import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One encryption session: a fresh AES key, used both ways, and the backend's RSA public key.
 */
public class EncryptME {

    /** Names the RSA padding, so both sides use the same one. */
    public static final String RSA_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";

    /** Names the AES mode, so both sides use the same one. */
    public static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";

    private static final int IV_LENGTH = 12;

    private static final int TAG_BITS = 128;

    private static final SecureRandom RANDOM = new SecureRandom();

    @Nonnull
    private final PublicKey serverPublicKey;

    @Nonnull
    private final SecretKey aesKey;

    EncryptME(@Nonnull final PublicKey serverPublicKey) {
        this.serverPublicKey = serverPublicKey;
        try {
            final KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            keyGenerator.init(256, RANDOM);
            this.aesKey = keyGenerator.generateKey();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return this session's AES key, encrypted with the backend's RSA public key.
     */
    @Nonnull
    public byte[] getRsaEncryptedAesKey() {
        try {
            final Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);
            return cipher.doFinal(aesKey.getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return a fresh IV followed by the AES-GCM ciphertext of the data.
     */
    @Nonnull
    public byte[] aesEncrypt(@Nonnull final byte[] data) {
        try {
            return aesEncrypt(aesKey, data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reverses {@link #aesEncrypt(byte[])} with this session's key.
     *
     * @throws GeneralSecurityException when the data was not encrypted with this key or was changed.
     */
    @Nonnull
    public byte[] aesDecrypt(@Nonnull final byte[] ivAndCiphertext) throws GeneralSecurityException {
        return aesDecrypt(aesKey, ivAndCiphertext);
    }

    /**
     * The same AES-GCM encryption with a given raw key, as the backend does with the key it unwrapped.
     */
    @Nonnull
    public static byte[] aesEncryptWithKey(@Nonnull final byte[] rawKey, @Nonnull final byte[] data)
            throws GeneralSecurityException {
        return aesEncrypt(new SecretKeySpec(rawKey, "AES"), data);
    }

    /**
     * The same AES-GCM decryption with a given raw key, as the backend does with the key it unwrapped.
     */
    @Nonnull
    public static byte[] aesDecryptWithKey(@Nonnull final byte[] rawKey, @Nonnull final byte[] ivAndCiphertext)
            throws GeneralSecurityException {
        return aesDecrypt(new SecretKeySpec(rawKey, "AES"), ivAndCiphertext);
    }

    @Nonnull
    private static byte[] aesEncrypt(@Nonnull final SecretKey key, @Nonnull final byte[] data)
            throws GeneralSecurityException {
        final byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        final Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        final byte[] ciphertext = cipher.doFinal(data);
        return ByteBuffer.allocate(IV_LENGTH + ciphertext.length).put(iv).put(ciphertext).array();
    }

    @Nonnull
    private static byte[] aesDecrypt(@Nonnull final SecretKey key, @Nonnull final byte[] ivAndCiphertext)
            throws GeneralSecurityException {
        if (ivAndCiphertext.length < IV_LENGTH) {
            throw new GeneralSecurityException("Too short to hold an IV.");
        }
        final Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key,
                new GCMParameterSpec(TAG_BITS, Arrays.copyOfRange(ivAndCiphertext, 0, IV_LENGTH)));
        return cipher.doFinal(ivAndCiphertext, IV_LENGTH, ivAndCiphertext.length - IV_LENGTH);
    }
}
