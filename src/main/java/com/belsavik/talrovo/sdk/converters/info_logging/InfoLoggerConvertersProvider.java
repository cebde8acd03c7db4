package com.belsavik.talrovo.sdk.converters.info_logging;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class InfoLoggerConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public InfoLoggerConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    /**
     * Returns the converters of the info log entries and their upload body. The environment
     * details inside an entry are converted by the error logger's converters.
     */
    @Nonnull
    public List<BaseConverter<?>> provide() {
        List<BaseConverter<?>> infoLoggerConverters = new ArrayList<>();
        infoLoggerConverters.add(new InfoForLoggingConverter(jsonConverterUtils));
        infoLoggerConverters.add(new InfoLoggerRequestBodyConverter(jsonConverterUtils));
        return infoLoggerConverters;
    }
}
