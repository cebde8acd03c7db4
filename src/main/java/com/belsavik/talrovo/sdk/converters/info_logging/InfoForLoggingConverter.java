/*
 * Maps one info log entry between InfoForLogging and JSON, with the environment details nested as
 * an object. The strings go through JsonConverterUtils, the timestamp through plain getLong and
 * put, and the details through getJSONObject and putJSONObject with the EnvironmentDetails class,
 * whose converter comes from the error logging package.
 */
package com.belsavik.talrovo.sdk.converters.info_logging;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.error_logging.EnvironmentDetails;
import com.belsavik.talrovo.sdk.internal.models.info_logging.InfoForLogging;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts one info log entry, as it is saved on the device and sent in an upload. The timestamp
 * is epoch milliseconds.
 */
public class InfoForLoggingConverter extends BaseConverter<InfoForLogging> {

    private static final String KEY_INDEX = "index";
    private static final String KEY_TYPE = "type";
    private static final String KEY_BODY = "body";
    private static final String KEY_TIMESTAMP = "timestamp";
    private static final String KEY_ENVIRONMENT_DETAILS = "environmentDetails";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    /**
     * Package-private; InfoLoggerConvertersProvider builds it.
     */
    InfoForLoggingConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(InfoForLogging.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    /**
     * getLong throws JSONException for a missing or non-numeric timestamp. A null from getString
     * for index or type, or from getJSONObject for the details, makes requireNonNull throw a
     * NullPointerException.
     */
    @Override
    @Nonnull
    protected InfoForLogging convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // Only the body may be null.
        return new InfoForLogging(
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_INDEX)),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_TYPE)),
                jsonConverterUtils.getString(jsonObject, KEY_BODY),
                jsonObject.getLong(KEY_TIMESTAMP),
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(
                        jsonObject, KEY_ENVIRONMENT_DETAILS, EnvironmentDetails.class)));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final InfoForLogging object)
            throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_INDEX, object.getIndex());
        jsonConverterUtils.putString(json, KEY_TYPE, object.getType());
        jsonConverterUtils.putString(json, KEY_BODY, object.getBody());
        // The timestamp is written as a raw long, e.g. 1500 for 1.5 seconds after the epoch, and
        // getLong reads it back unchanged.
        json.put(KEY_TIMESTAMP, object.getTimestamp());
        jsonConverterUtils.putJSONObject(json, KEY_ENVIRONMENT_DETAILS, object.getEnvironmentDetails());
        return json;
    }
}
