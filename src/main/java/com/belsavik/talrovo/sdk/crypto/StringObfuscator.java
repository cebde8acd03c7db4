package com.belsavik.talrovo.sdk.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.annotation.Nonnull;

/**
 * Turns a file or folder name into one that does not show what it holds: the hex SHA-256 of the
 * name. The same name always gives the same result.
 */
public class StringObfuscator {

    @Nonnull
    public String obfuscate(@Nonnull final String value) throws CryptoException {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(value.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder(digest.length * 2);
            for (final byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new CryptoException("Failed obfuscating a name.", e);
        }
    }
}
