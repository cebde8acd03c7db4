/*
 * Converts the wrapper around the station list. The elements are read and written through the
 * JsonConverterUtils array helpers, with StationInternal as the element class.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationsDataInternal;

import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts the station data, {"stations": [station, ...]}. The stations key is required.
 */
public class StationsDataInternalConverter extends BaseConverter<StationsDataInternal> {

    private static final String KEY_STATIONS = "stations";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    StationsDataInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(StationsDataInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected StationsDataInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // null is passed as the last argument, and a null result is then turned into a
        // JSONException, so a missing list fails here instead of becoming empty. The log body
        // converters pass an empty list in that place instead.
        final List<StationInternal> stations =
                jsonConverterUtils.getJSONArray(jsonObject, KEY_STATIONS, StationInternal.class, null);
        if (stations == null) {
            throw new JSONException("No value for " + KEY_STATIONS);
        }
        return new StationsDataInternal(stations);
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final StationsDataInternal stationsData)
            throws JSONException {
        final JSONObject json = new JSONObject();
        // putJSONArray writes the list under stations, the same key that reading uses.
        jsonConverterUtils.putJSONArray(json, KEY_STATIONS, stationsData.getStations());
        return json;
    }
}
