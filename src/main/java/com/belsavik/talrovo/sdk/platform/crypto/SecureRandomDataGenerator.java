/*
 * Fills a new array of the requested length from one SecureRandom that the instance keeps and
 * reuses for every call.
 */
package com.belsavik.talrovo.sdk.platform.crypto;

import java.security.SecureRandom;

import javax.annotation.Nonnull;

/**
 * Random bytes from {@link SecureRandom}.
 */
public class SecureRandomDataGenerator implements PlatformSecureRandomDataGenerator {

    private final SecureRandom secureRandom = new SecureRandom();

    @Nonnull
    @Override
    public byte[] generateRandomBytes(final int length) {
        // A negative length throws NegativeArraySizeException and zero gives an empty array.
        final byte[] bytes = new byte[length];
        secureRandom.nextBytes(bytes);
        return bytes;
    }
}
