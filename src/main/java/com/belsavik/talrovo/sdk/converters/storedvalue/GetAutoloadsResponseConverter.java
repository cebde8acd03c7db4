/*
 * Converts the list of autoloads held under "autoloads". Each element is converted as an
 * AutoloadInternal through the shared JsonConverterUtils.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.GetAutoloadsResponse;

import java.util.Collections;
import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAutoloadsResponseConverter extends BaseConverter<GetAutoloadsResponse> {

    private static final String KEY_AUTOLOADS = "autoloads";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    GetAutoloadsResponseConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(GetAutoloadsResponse.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected GetAutoloadsResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // When the key is missing, the fallback is Collections.emptyList(), which is immutable.
        // Code that later adds to that list would get UnsupportedOperationException.
        // requireNonNull ensures the model never receives null.
        return new GetAutoloadsResponse(Objects.requireNonNull(jsonConverterUtils.getJSONArray(
                jsonObject, KEY_AUTOLOADS, AutoloadInternal.class, Collections.emptyList())));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final GetAutoloadsResponse response) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The list is handed to the utilities, which convert each element.
        jsonConverterUtils.putJSONArray(jsonObject, KEY_AUTOLOADS, response.getAutoloads());
        return jsonObject;
    }
}
