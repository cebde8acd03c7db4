package com.belsavik.talrovo.sdk.error.otel_logger;

/**
 * Codes of the "otelLogger" error domain.
 */
public final class OtelLoggerError {

    public static final int CODE_FORWARD_LOGS_FAILED = 100;

    private OtelLoggerError() {
    }
}
