package com.belsavik.talrovo.sdk.models.data_migration;

import java.util.Map;

import javax.annotation.Nonnull;

/**
 * Data that the client app kept itself, by key, to be moved into the SDK's guest storage when the
 * SDK starts. Afterwards each value can be read by its key like data saved through the SDK.
 */
public class MigrationData {

    @Nonnull
    private final Map<String, byte[]> data;

    public MigrationData(@Nonnull final Map<String, byte[]> data) {
        this.data = data;
    }

    @Nonnull
    public Map<String, byte[]> getData() {
        return data;
    }
}
