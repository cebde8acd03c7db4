/*
 * Maps one station between StationInternal and a JSON object. Reading feeds each key to the
 * StationInternal builder and calls build last: stationId must be an integer; hidden, important,
 * lat and lon become null when missing or JSON null; and externalIds is copied into a map only
 * when present. Writing uses the same keys and skips null coordinates. Coordinates pass through
 * getBigDecimal, which parses their text.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts one station. stationId is required; the other keys may be missing, and the builder
 * fills them in. lat and lon are decimal numbers, externalIds an object of strings by type.
 */
public class StationInternalConverter extends BaseConverter<StationInternal> {

    private static final String KEY_STATION_ID = "stationId";
    private static final String KEY_NAME = "name";
    private static final String KEY_SHORT_NAME = "shortName";
    private static final String KEY_LONG_NAME = "longName";
    private static final String KEY_ZONE_ID = "zoneId";
    private static final String KEY_SUB_BRAND = "subBrand";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_HIDDEN = "hidden";
    private static final String KEY_IMPORTANT = "important";
    private static final String KEY_EXTERNAL_IDS = "externalIds";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    StationInternalConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(StationInternal.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected StationInternal convertJSONObjectToModel(@Nonnull final JSONObject jsonObject)
            throws JSONException {
        // getInt throws JSONException when stationId is missing or not numeric, which fails the
        // whole station. hidden and important are checked with isNull first, so an absent key or
        // JSON null gives a null Boolean instead of an exception.
        final StationInternal.Builder builder = new StationInternal.Builder(jsonObject.getInt(KEY_STATION_ID))
                .setName(jsonConverterUtils.getString(jsonObject, KEY_NAME))
                .setShortName(jsonConverterUtils.getString(jsonObject, KEY_SHORT_NAME))
                .setLongName(jsonConverterUtils.getString(jsonObject, KEY_LONG_NAME))
                .setZoneId(jsonConverterUtils.getString(jsonObject, KEY_ZONE_ID))
                .setSubBrand(jsonConverterUtils.getString(jsonObject, KEY_SUB_BRAND))
                .setLat(getBigDecimal(jsonObject, KEY_LAT))
                .setLon(getBigDecimal(jsonObject, KEY_LON))
                .setHidden(jsonObject.isNull(KEY_HIDDEN) ? null : jsonObject.getBoolean(KEY_HIDDEN))
                .setImportant(jsonObject.isNull(KEY_IMPORTANT) ? null : jsonObject.getBoolean(KEY_IMPORTANT));
        // isNull is true for a missing key and for JSON null, and then setExternalIds is not
        // called at all.
        if (!jsonObject.isNull(KEY_EXTERNAL_IDS)) {
            final JSONObject externalIdsObject = jsonObject.getJSONObject(KEY_EXTERNAL_IDS);
            final Map<String, String> externalIds = new HashMap<>();
            // Each key of the nested object becomes one map entry, e.g. {"a":"1","b":"2"} gives
            // two entries, and the HashMap keeps no key order.
            for (final Iterator<String> types = externalIdsObject.keys(); types.hasNext(); ) {
                final String type = types.next();
                externalIds.put(type, externalIdsObject.getString(type));
            }
            builder.setExternalIds(externalIds);
        }
        return builder.build();
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final StationInternal station)
            throws JSONException {
        final JSONObject json = new JSONObject();
        jsonConverterUtils.putInteger(json, KEY_STATION_ID, station.getStationId());
        jsonConverterUtils.putString(json, KEY_NAME, station.getName());
        jsonConverterUtils.putString(json, KEY_SHORT_NAME, station.getShortName());
        jsonConverterUtils.putString(json, KEY_LONG_NAME, station.getLongName());
        jsonConverterUtils.putString(json, KEY_ZONE_ID, station.getZoneId());
        jsonConverterUtils.putString(json, KEY_SUB_BRAND, station.getSubBrand());
        // A null coordinate leaves its key out, and getBigDecimal reads an absent key back as
        // null.
        if (station.getLat() != null) {
            json.put(KEY_LAT, station.getLat());
        }
        if (station.getLon() != null) {
            json.put(KEY_LON, station.getLon());
        }
        // If isHidden or isImportant returns null, org.json's put drops the key, and reading turns
        // that absence back into null.
        json.put(KEY_HIDDEN, station.isHidden());
        json.put(KEY_IMPORTANT, station.isImportant());
        // The map is wrapped in a JSONObject so externalIds is written as the nested object that
        // the reader iterates.
        json.put(KEY_EXTERNAL_IDS, new JSONObject(station.getExternalIds()));
        return json;
    }

    /**
     * A number or a numeric string; its text is taken as it is, so 51.50 keeps its scale.
     */
    @Nullable
    private static BigDecimal getBigDecimal(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        // A missing key or JSON null gives null rather than an error, which keeps lat and lon
        // optional.
        if (jsonObject.isNull(key)) {
            return null;
        }
        try {
            // The BigDecimal string constructor does not pass through double, so the text 0.1
            // yields exactly 0.1 and not a binary approximation.
            return new BigDecimal(jsonObject.getString(key));
        } catch (final NumberFormatException e) {
            // The NumberFormatException becomes a JSONException naming the key and its text, the
            // exception type that convertJSONObjectToModel declares.
            throw new JSONException("Not a number at " + key + ": " + jsonObject.getString(key));
        }
    }
}
