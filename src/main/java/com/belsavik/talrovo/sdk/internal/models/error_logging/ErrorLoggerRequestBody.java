package com.belsavik.talrovo.sdk.internal.models.error_logging;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The body of one error log upload: the entries of one saved log file.
 */
public class ErrorLoggerRequestBody {

    @Nonnull
    private final List<ErrorForLogging> logs;

    public ErrorLoggerRequestBody(@Nonnull List<ErrorForLogging> logs) {
        this.logs = logs;
    }

    @Nonnull
    public List<ErrorForLogging> getLogs() {
        return logs;
    }
}
