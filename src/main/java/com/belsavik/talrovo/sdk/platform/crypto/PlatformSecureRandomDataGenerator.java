package com.belsavik.talrovo.sdk.platform.crypto;

import javax.annotation.Nonnull;

/**
 * Random bytes from a cryptographically strong source.
 */
public interface PlatformSecureRandomDataGenerator {

    @Nonnull
    byte[] generateRandomBytes(int length);
}
