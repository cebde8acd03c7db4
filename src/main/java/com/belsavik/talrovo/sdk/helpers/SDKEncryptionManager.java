package com.belsavik.talrovo.sdk.helpers;

import com.belsavik.encryptme.EncryptME;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.annotation.Nonnull;

/**
 * Encrypts request bodies for the backend and decrypts its encrypted answers, using one EncryptME
 * session for both.
 */
public class SDKEncryptionManager {

    /**
     * Starts every encrypted request body, so the backend can tell it from a plain one.
     */
    @Nonnull
    public static final byte[] ENCRYPTED_BODY_MARKER = "EME1".getBytes(StandardCharsets.US_ASCII);

    /**
     * @return the marker, the length of the wrapped key (2 bytes), the session's AES key wrapped with
     * the backend's RSA key, then the body encrypted with that AES key (IV first).
     */
    @Nonnull
    public byte[] rsaAndAesEncrypt(@Nonnull final byte[] data, @Nonnull final EncryptME encryptME) {
        final byte[] wrappedKey = encryptME.getRsaEncryptedAesKey();
        final byte[] encryptedData = encryptME.aesEncrypt(data);
        return ByteBuffer.allocate(ENCRYPTED_BODY_MARKER.length + 2 + wrappedKey.length + encryptedData.length)
                .put(ENCRYPTED_BODY_MARKER)
                .putShort((short) wrappedKey.length)
                .put(wrappedKey)
                .put(encryptedData)
                .array();
    }

    /**
     * Decrypts a body the backend encrypted with the session's AES key (IV first).
     */
    @Nonnull
    public byte[] aesDecrypt(@Nonnull final byte[] data, @Nonnull final EncryptME encryptME)
            throws GeneralSecurityException {
        return encryptME.aesDecrypt(data);
    }

    public static class Factory {

        @Nonnull
        public SDKEncryptionManager create() {
            return new SDKEncryptionManager();
        }
    }
}
