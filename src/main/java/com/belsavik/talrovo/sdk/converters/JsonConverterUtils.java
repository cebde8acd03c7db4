/*
 * Gives every converter the same null-tolerant read and write helpers, so one rule holds across
 * models: an absent key and a JSON null both read as null or the fallback, and a null value leaves
 * the key out. Nested models and non-string list elements go back through the owning
 * JsonConverter, which picks a converter by class, so conversion recurses through whole model
 * trees.
 */
package com.belsavik.talrovo.sdk.converters;

import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes single fields for the converters. A missing or JSON null field reads as null
 * (or the given fallback), and a null value is not written. Nested models go through the
 * JsonConverter's converters; strings in arrays are taken as they are. Dates are ISO 8601
 * timestamps with an offset, written in UTC, such as "2024-05-01T10:00:00Z".
 */
public class JsonConverterUtils {

    @Nonnull
    private final JsonConverter jsonConverter;

    /**
     * JsonConverter builds this and hands itself over before its converter map is filled. That
     * order works because the map is read only later, when a conversion runs.
     */
    JsonConverterUtils(@Nonnull final JsonConverter jsonConverter) {
        this.jsonConverter = jsonConverter;
    }

    @Nullable
    public String getString(@Nonnull final JSONObject jsonObject, @Nonnull final String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    @Nullable
    public Integer getInteger(@Nonnull final JSONObject jsonObject, @Nonnull final String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getInt(key);
    }

    /**
     * Suits fields where an absent value should act as a fixed number: an absent or null key gives
     * the fallback, while a value that is not a number makes getInt throw JSONException.
     */
    public int getInteger(@Nonnull final JSONObject jsonObject, @Nonnull final String key, final int fallback)
            throws JSONException {
        return jsonObject.isNull(key) ? fallback : jsonObject.getInt(key);
    }

    @Nullable
    public Date getDateFromISOTimestamp(@Nonnull final JSONObject jsonObject, @Nonnull final String key)
            throws JSONException {
        final String timestamp = getString(jsonObject, key);
        if (timestamp == null) {
            return null;
        }
        try {
            // ISO_OFFSET_DATE_TIME needs an explicit offset such as Z or +02:00, so a timestamp
            // without one fails here. The offset is folded into the instant, so the Date keeps no
            // zone.
            return Date.from(OffsetDateTime.parse(timestamp, DateTimeFormatter.ISO_OFFSET_DATE_TIME).toInstant());
        } catch (DateTimeParseException e) {
            // Parse errors are rethrown as JSONException so callers handle every bad field through
            // one exception type.
            throw new JSONException("Not an ISO timestamp at " + key + ": " + timestamp);
        }
    }

    @Nullable
    public <T> T getJSONObject(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                               @Nonnull final Class<T> modelClass) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonConverter.convertToModel(jsonObject.getJSONObject(key), modelClass);
    }

    @Nullable
    public <T> List<T> getJSONArray(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                                    @Nonnull final Class<T> elementClass, @Nullable final List<T> fallback)
            throws JSONException {
        // The fallback is returned as given, not copied; the converters pass a fresh ArrayList on
        // each call, so each model gets its own list.
        if (jsonObject.isNull(key)) {
            return fallback;
        }
        final JSONArray jsonArray = jsonObject.getJSONArray(key);
        final List<T> elements = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            // Only the exact class String takes this path. Every other element class must have a
            // registered converter, or conversion throws JSONException.
            if (elementClass == String.class) {
                elements.add(elementClass.cast(jsonArray.getString(i)));
            } else {
                elements.add(jsonConverter.convertToModel(jsonArray.getJSONObject(i), elementClass));
            }
        }
        return elements;
    }

    public void putString(@Nonnull final JSONObject jsonObject, @Nonnull final String key, @Nullable final String value)
            throws JSONException {
        if (value != null) {
            jsonObject.put(key, value);
        }
    }

    public void putInteger(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                           @Nullable final Integer value) throws JSONException {
        if (value != null) {
            jsonObject.put(key, value.intValue());
        }
    }

    public void putDateAsISOTimestamp(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                                      @Nullable final Date value) throws JSONException {
        if (value != null) {
            // ISO_INSTANT always prints UTC with a Z suffix and shows fractional seconds only when
            // they are non-zero. A value read with a +02:00 offset is therefore written back two
            // hours earlier on the clock, with the same instant.
            jsonObject.put(key, DateTimeFormatter.ISO_INSTANT.format(value.toInstant()));
        }
    }

    public void putJSONObject(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                              @Nullable final Object model) throws JSONException {
        if (model != null) {
            jsonObject.put(key, jsonConverter.convertToJSONObject(model));
        }
    }

    public void putJSONArray(@Nonnull final JSONObject jsonObject, @Nonnull final String key,
                             @Nullable final List<?> elements) throws JSONException {
        if (elements == null) {
            return;
        }
        final JSONArray jsonArray = new JSONArray();
        for (Object element : elements) {
            // Strings pass through as they are. Any other element, even a number, is handed to
            // JsonConverter and throws JSONException unless its class has a converter.
            jsonArray.put(element instanceof String ? element : jsonConverter.convertToJSONObject(element));
        }
        jsonObject.put(key, jsonArray);
    }
}
