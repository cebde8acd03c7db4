package com.belsavik.talrovo.sdk.converters;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts one model class to and from a JSONObject. JsonConverter picks the converter by the
 * model class it was built with.
 */
public abstract class BaseConverter<T> {

    @Nonnull
    private final Class<T> modelClass;

    protected BaseConverter(@Nonnull final Class<T> modelClass) {
        this.modelClass = modelClass;
    }

    @Nonnull
    public Class<T> getModelClass() {
        return modelClass;
    }

    @Nonnull
    protected abstract T convertJSONObjectToModel(@Nonnull JSONObject jsonObject) throws JSONException;

    @Nonnull
    protected abstract JSONObject convertModelToJSONObject(@Nonnull T object) throws JSONException;

    /**
     * The model must be an instance of this converter's model class.
     */
    @Nonnull
    JSONObject convertObjectToJSONObject(@Nonnull final Object model) throws JSONException {
        return convertModelToJSONObject(modelClass.cast(model));
    }
}
