/*
 * Declares the source of random UUID strings; UUIDGenerator implements it with java.util.UUID.
 */
package com.belsavik.talrovo.sdk.platform.crypto;

import javax.annotation.Nonnull;

public interface PlatformUUIDGenerator {

    @Nonnull
    String randomUUID();
}
