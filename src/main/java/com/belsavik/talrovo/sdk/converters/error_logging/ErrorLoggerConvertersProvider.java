/*
 * Supplies the error logging converters, all built on one shared JsonConverterUtils.
 */
package com.belsavik.talrovo.sdk.converters.error_logging;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Holds only the JsonConverterUtils, and each call to provide constructs new converter instances.
 */
public class ErrorLoggerConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public ErrorLoggerConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    /**
     * Returns the converters of the error log entries, their upload body and the environment
     * details that info log entries share.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        // InfoLoggerConvertersProvider adds no EnvironmentDetailsConverter of its own, so this
        // entry also serves the details inside info log entries.
        List<BaseConverter<?>> errorLoggerConverters = new ArrayList<>();
        errorLoggerConverters.add(new EnvironmentDetailsConverter(jsonConverterUtils));
        errorLoggerConverters.add(new ErrorForLoggingConverter(jsonConverterUtils));
        errorLoggerConverters.add(new ErrorLoggerRequestBodyConverter(jsonConverterUtils));
        return errorLoggerConverters;
    }
}
