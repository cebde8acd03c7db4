/*
 * Maps a pagination link between its model and a JSON object with href and start, and both are
 * handled as strings through JsonConverterUtils in each direction.
 */
package com.belsavik.talrovo.sdk.converters.common;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.common.PaginationLink;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a {@link PaginationLink}: the page's href and, where there is one, the start of the page.
 */
public class PaginationLinkConverter extends BaseConverter<PaginationLink> {

    private static final String KEY_HREF = "href";
    private static final String KEY_START = "start";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public PaginationLinkConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(PaginationLink.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected PaginationLink convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
        // href is wrapped in requireNonNull, so a null from getString ends the conversion with a
        // NullPointerException. start is passed through as it is and may be null.
        return new PaginationLink(
                Objects.requireNonNull(jsonConverterUtils.getString(json, KEY_HREF)),
                jsonConverterUtils.getString(json, KEY_START)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final PaginationLink model) throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putString(json, KEY_HREF, model.getHref());
        // start goes to putString even when the model holds null, which leaves its handling to
        // JsonConverterUtils and matches the nullable read.
        jsonConverterUtils.putString(json, KEY_START, model.getStart());
        return json;
    }
}
