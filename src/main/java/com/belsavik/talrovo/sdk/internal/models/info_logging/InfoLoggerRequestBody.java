package com.belsavik.talrovo.sdk.internal.models.info_logging;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The body of one info log upload: the entries of one saved log file.
 */
public class InfoLoggerRequestBody {

    @Nonnull
    private final List<InfoForLogging> logs;

    public InfoLoggerRequestBody(@Nonnull List<InfoForLogging> logs) {
        this.logs = logs;
    }

    @Nonnull
    public List<InfoForLogging> getLogs() {
        return logs;
    }
}
