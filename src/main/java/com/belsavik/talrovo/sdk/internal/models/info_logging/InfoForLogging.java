package com.belsavik.talrovo.sdk.internal.models.info_logging;

import com.belsavik.talrovo.sdk.internal.models.error_logging.EnvironmentDetails;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One info log entry: the index it is filed under, its type and body, when it was logged (epoch
 * milliseconds) and the device it was logged on.
 */
public class InfoForLogging {

    @Nonnull
    private final String index;
    @Nonnull
    private final String type;
    @Nullable
    private final String body;
    private final long timestamp;
    @Nonnull
    private final EnvironmentDetails environmentDetails;

    public InfoForLogging(
            @Nonnull String index,
            @Nonnull String type,
            @Nullable String body,
            long timestamp,
            @Nonnull EnvironmentDetails environmentDetails) {
        this.index = index;
        this.type = type;
        this.body = body;
        this.timestamp = timestamp;
        this.environmentDetails = environmentDetails;
    }

    @Nonnull
    public String getIndex() {
        return index;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nullable
    public String getBody() {
        return body;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Nonnull
    public EnvironmentDetails getEnvironmentDetails() {
        return environmentDetails;
    }
}
