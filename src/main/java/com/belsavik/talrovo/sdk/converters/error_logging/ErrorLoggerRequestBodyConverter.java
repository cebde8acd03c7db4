/*
 * Maps the error log upload body, a single logs array whose elements are ErrorForLogging entries,
 * through the JsonConverterUtils array helpers.
 */
package com.belsavik.talrovo.sdk.converters.error_logging;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.error_logging.ErrorForLogging;
import com.belsavik.talrovo.sdk.internal.models.error_logging.ErrorLoggerRequestBody;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts an error log upload body: the entries under "logs".
 */
public class ErrorLoggerRequestBodyConverter extends BaseConverter<ErrorLoggerRequestBody> {

    private static final String KEY_LOGS = "logs";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    ErrorLoggerRequestBodyConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(ErrorLoggerRequestBody.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected ErrorLoggerRequestBody convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Collections.emptyList() is passed as the last argument, unlike the station list, which
        // passes null and rejects it. requireNonNull still throws a NullPointerException if
        // getJSONArray returns null.
        return new ErrorLoggerRequestBody(Objects.requireNonNull(
                jsonConverterUtils.getJSONArray(
                        jsonObject, KEY_LOGS, ErrorForLogging.class, Collections.emptyList())));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final ErrorLoggerRequestBody object)
            throws JSONException {
        final JSONObject json = new JSONObject();
        // The whole list goes to putJSONArray under logs, the key that reading uses.
        jsonConverterUtils.putJSONArray(json, KEY_LOGS, object.getLogs());
        return json;
    }
}
