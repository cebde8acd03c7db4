package com.belsavik.talrovo.sdk.converters;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts SDK models to JSON strings and back, using the converters of every area that
 * ConvertersProvider supplies. Nested models are converted through the same converters.
 */
public class JsonConverter {

    @Nonnull
    private final Map<Class<?>, BaseConverter<?>> converters = new HashMap<>();

    public JsonConverter() {
        final JsonConverterUtils jsonConverterUtils = new JsonConverterUtils(this);
        for (BaseConverter<?> converter : new ConvertersProvider(jsonConverterUtils).provide()) {
            converters.put(converter.getModelClass(), converter);
        }
    }

    /**
     * @throws JSONException when no converter is known for the model's class or it fails.
     */
    @Nonnull
    public String convert(@Nonnull final Object model) throws JSONException {
        return convertToJSONObject(model).toString();
    }

    /**
     * @throws JSONException when the JSON is malformed, no converter is known for the class or it
     *                       fails.
     */
    @Nonnull
    public <T> T convert(@Nonnull final String json, @Nonnull final Class<T> modelClass) throws JSONException {
        return convertToModel(new JSONObject(json), modelClass);
    }

    @Nonnull
    JSONObject convertToJSONObject(@Nonnull final Object model) throws JSONException {
        return getConverter(model.getClass()).convertObjectToJSONObject(model);
    }

    @Nonnull
    <T> T convertToModel(@Nonnull final JSONObject jsonObject, @Nonnull final Class<T> modelClass)
            throws JSONException {
        return modelClass.cast(getConverter(modelClass).convertJSONObjectToModel(jsonObject));
    }

    @Nonnull
    private BaseConverter<?> getConverter(@Nonnull final Class<?> modelClass) throws JSONException {
        final BaseConverter<?> converter = converters.get(modelClass);
        if (converter == null) {
            throw new JSONException("No converter for " + modelClass.getName());
        }
        return converter;
    }
}
