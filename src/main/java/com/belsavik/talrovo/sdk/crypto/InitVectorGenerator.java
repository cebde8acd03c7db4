package com.belsavik.talrovo.sdk.crypto;

import java.security.SecureRandom;

import javax.annotation.Nonnull;

/**
 * Makes a fresh random init vector for each encryption, of the 12 bytes GCM expects.
 */
public class InitVectorGenerator {

    public static final int INIT_VECTOR_LENGTH = 12;

    private final SecureRandom secureRandom = new SecureRandom();

    @Nonnull
    public byte[] generateInitVector() {
        final byte[] initVector = new byte[INIT_VECTOR_LENGTH];
        secureRandom.nextBytes(initVector);
        return initVector;
    }
}
