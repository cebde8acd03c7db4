package com.belsavik.talrovo.sdk.internal.models.error_logging;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One error log entry: the index it is filed under, its own id, the error's domain, code and
 * description (with its causes), when it was logged (epoch milliseconds) and the device it was
 * logged on.
 */
public class ErrorForLogging {

    @Nonnull
    private final String index;
    @Nonnull
    private final String id;
    @Nonnull
    private final String domain;
    private final int code;
    @Nullable
    private final String description;
    private final long timestamp;
    @Nonnull
    private final EnvironmentDetails environmentDetails;

    public ErrorForLogging(
            @Nonnull String index,
            @Nonnull String id,
            @Nonnull String domain,
            int code,
            @Nullable String description,
            long timestamp,
            @Nonnull EnvironmentDetails environmentDetails) {
        this.index = index;
        this.id = id;
        this.domain = domain;
        this.code = code;
        this.description = description;
        this.timestamp = timestamp;
        this.environmentDetails = environmentDetails;
    }

    @Nonnull
    public String getIndex() {
        return index;
    }

    @Nonnull
    public String getId() {
        return id;
    }

    @Nonnull
    public String getDomain() {
        return domain;
    }

    public int getCode() {
        return code;
    }

    @Nullable
    public String getDescription() {
        return description;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Nonnull
    public EnvironmentDetails getEnvironmentDetails() {
        return environmentDetails;
    }
}
