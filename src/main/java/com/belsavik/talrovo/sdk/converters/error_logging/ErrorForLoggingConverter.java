/*
 * Maps one error log entry between ErrorForLogging and JSON, with the environment details nested
 * as an object that JsonConverterUtils converts under the EnvironmentDetails class. The strings
 * and the integer code go through JsonConverterUtils, while the timestamp uses plain getLong and
 * put.
 */
package com.belsavik.talrovo.sdk.converters.error_logging;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.error_logging.EnvironmentDetails;
import com.belsavik.talrovo.sdk.internal.models.error_logging.ErrorForLogging;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts one error log entry, as it is saved on the device and sent in an upload. The timestamp
 * is epoch milliseconds.
 */
public class ErrorForLoggingConverter extends BaseConverter<ErrorForLogging> {

    private static final String KEY_INDEX = "index";
    private static final String KEY_ID = "id";
    private static final String KEY_DOMAIN = "domain";
    private static final String KEY_CODE = "code";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_ENVIRONMENT_DETAILS = "environmentDetails";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    /**
     * Package-private; ErrorLoggerConvertersProvider creates it together with the
     * EnvironmentDetails converter that this class nests.
     */
    ErrorForLoggingConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(ErrorForLogging.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    /**
     * index is read as a string, not a number. getLong throws JSONException for a missing or
     * non-numeric timestamp, while the other required values fail through requireNonNull with a
     * NullPointerException when getString, getInteger or getJSONObject gives null.
     */
    @Override
    @Nonnull
    protected ErrorForLogging convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Only the description may be null.
        return new ErrorForLogging(
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_INDEX)),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_ID)),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_DOMAIN)),
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_CODE)),
                jsonConverterUtils.getString(jsonObject, KEY_DESCRIPTION),
                jsonObject.getLong(KEY_TIMESTAMP),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(
                        jsonObject, KEY_ENVIRONMENT_DETAILS, EnvironmentDetails.class)));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final ErrorForLogging object)
            throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_INDEX, object.getIndex());
        jsonConverterUtils.putString(json, KEY_ID, object.getId());
        jsonConverterUtils.putString(json, KEY_DOMAIN, object.getDomain());
        // code is written with putInteger to match the getInteger read, and the timestamp as a raw
        // long, e.g. 1000 for one second after the epoch.
        jsonConverterUtils.putInteger(json, KEY_CODE, object.getCode());
        jsonConverterUtils.putString(json, KEY_DESCRIPTION, object.getDescription());
        json.put(KEY_TIMESTAMP, object.getTimestamp());
        // The nested details go through putJSONObject, the write side of the getJSONObject read.
        jsonConverterUtils.putJSONObject(json, KEY_ENVIRONMENT_DETAILS, object.getEnvironmentDetails());
        return json;
    }
}
