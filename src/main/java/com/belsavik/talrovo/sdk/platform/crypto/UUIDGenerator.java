/*
 * Each call returns a new random UUID in its 36-character hyphenated text form.
 */
package com.belsavik.talrovo.sdk.platform.crypto;

import java.util.UUID;

import javax.annotation.Nonnull;

/**
 * Random (version 4) UUIDs, as strings.
 */
public class UUIDGenerator implements PlatformUUIDGenerator {

    @Nonnull
    @Override
    public String randomUUID() {
        return UUID.randomUUID().toString();
    }
}
