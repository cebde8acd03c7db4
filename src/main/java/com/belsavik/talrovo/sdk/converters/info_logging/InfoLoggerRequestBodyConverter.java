/*
 * Maps the info log upload body, a single logs array of InfoForLogging entries, through the
 * JsonConverterUtils array helpers. It has the same shape as the error log body and differs only
 * in the element class.
 */
package com.belsavik.talrovo.sdk.converters.info_logging;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.info_logging.InfoForLogging;
import com.belsavik.talrovo.sdk.internal.models.info_logging.InfoLoggerRequestBody;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts an info log upload body: the entries under "logs".
 */
public class InfoLoggerRequestBodyConverter extends BaseConverter<InfoLoggerRequestBody> {

    private static final String KEY_LOGS = "logs";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    InfoLoggerRequestBodyConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(InfoLoggerRequestBody.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected InfoLoggerRequestBody convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // An empty list is passed as the last argument of getJSONArray, and a null result still
        // makes requireNonNull throw a NullPointerException.
        return new InfoLoggerRequestBody(Objects.requireNonNull(
                jsonConverterUtils.getJSONArray(
                        jsonObject, KEY_LOGS, InfoForLogging.class, Collections.emptyList())));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final InfoLoggerRequestBody object)
            throws JSONException {
        final JSONObject json = new JSONObject();
        // putJSONArray writes the model's entries under logs, the same key that reading uses.
        jsonConverterUtils.putJSONArray(json, KEY_LOGS, object.getLogs());
        return json;
    }
}
