/*
 * Converts an autoload configuration: a required limits object and a required thresholds object,
 * each holding two long values, plus two optional lists of long increments. Reading fills in an
 * empty list for a missing increment array. Writing always emits both arrays, so a configuration
 * read without increments is written back with empty arrays.
 */
package com.belsavik.talrovo.sdk.converters.storedvalue;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadConfig;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"limits":{"minAmount","maxAmount"},"thresholds":{"minBalance","maxBalance"},
 * "autoloadIncrements":[..],"autoloadThresholdIncrements":[..]}.
 */
public class AutoloadConfigConverter extends BaseConverter<AutoloadConfig> {

    /**
     * Key names are shared by the reader and the writer so that the two stay symmetric.
     */
    private static final String KEY_LIMITS = "limits";
    private static final String KEY_MIN_AMOUNT = "minAmount";
    private static final String KEY_MAX_AMOUNT = "maxAmount";
    private static final String KEY_THRESHOLDS = "thresholds";
    private static final String KEY_MIN_BALANCE = "minBalance";
    private static final String KEY_MAX_BALANCE = "maxBalance";
    private static final String KEY_AUTOLOAD_INCREMENTS = "autoloadIncrements";
    private static final String KEY_AUTOLOAD_THRESHOLD_INCREMENTS = "autoloadThresholdIncrements";

    AutoloadConfigConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(AutoloadConfig.class);
    }

    @Nonnull
    @Override
    protected AutoloadConfig convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getJSONObject throws JSONException when limits or thresholds is missing or is not an
        // object. Their inner getLong calls throw the same way when a bound is absent.
        final JSONObject limits = jsonObject.getJSONObject(KEY_LIMITS);
        final JSONObject thresholds = jsonObject.getJSONObject(KEY_THRESHOLDS);
        return new AutoloadConfig(
                new AutoloadConfig.Limits(limits.getLong(KEY_MIN_AMOUNT), limits.getLong(KEY_MAX_AMOUNT)),
                new AutoloadConfig.Thresholds(thresholds.getLong(KEY_MIN_BALANCE), thresholds.getLong(KEY_MAX_BALANCE)),
                longs(jsonObject.optJSONArray(KEY_AUTOLOAD_INCREMENTS)),
                longs(jsonObject.optJSONArray(KEY_AUTOLOAD_THRESHOLD_INCREMENTS)));
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final AutoloadConfig autoloadConfig) throws JSONException {
        return new JSONObject()
                .put(KEY_LIMITS, new JSONObject().put(KEY_MIN_AMOUNT, autoloadConfig.getLimits().getMinAmount())
                        .put(KEY_MAX_AMOUNT, autoloadConfig.getLimits().getMaxAmount()))
                .put(KEY_THRESHOLDS, new JSONObject().put(KEY_MIN_BALANCE, autoloadConfig.getThresholds().getMinBalance())
                        .put(KEY_MAX_BALANCE, autoloadConfig.getThresholds().getMaxBalance()))
                .put(KEY_AUTOLOAD_INCREMENTS, new JSONArray(autoloadConfig.getAutoloadIncrements()))
                .put(KEY_AUTOLOAD_THRESHOLD_INCREMENTS, new JSONArray(autoloadConfig.getAutoloadThresholdIncrements()));
    }

    /**
     * Reads every element as a long, in order. The null check sits in the loop condition, so a
     * null array gives an empty list. For example, [500, 1000] becomes [500, 1000], and null
     * becomes []. A non-numeric element makes getLong throw JSONException.
     */
    @Nonnull
    private static List<Long> longs(final JSONArray jsonArray) throws JSONException {
        final List<Long> longs = new ArrayList<>();
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
            longs.add(jsonArray.getLong(i));
        }
        return longs;
    }
}
