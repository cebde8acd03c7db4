/*
 * Maps ticket activation data between JSON and ActivationDetails, reading and writing the same
 * five keys so that a written object reads back the same way. Reading passes 0 as the default for
 * the activation count and wraps none of the five values in a null check, so no field here is
 * required.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.ticket.ActivationDetails;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Converts a ticket's {@link ActivationDetails}. A missing maxActivations means no limit.
 */
public class ActivationDetailsConverter extends BaseConverter<ActivationDetails> {

    private static final String KEY_MAX_ACTIVATIONS = "maxActivations";
    private static final String KEY_ACTIVATIONS = "activations";
    private static final String KEY_USAGE_PERIOD = "usagePeriod";
    private static final String KEY_ACTIVATED_AT = "activatedAt";
    private static final String KEY_ACTIVE_UNTIL = "activeUntil";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    ActivationDetailsConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(ActivationDetails.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    @Override
    protected ActivationDetails convertJSONObjectToModel(@Nonnull final JSONObject json) throws JSONException {
        // Argument order must match the ActivationDetails constructor: max activations, count,
        // usage period, activated-at, active-until. The two Integer values sit next to each other,
        // so swapping them would still compile.
        return new ActivationDetails(
                jsonConverterUtils.getInteger(json, KEY_MAX_ACTIVATIONS),
                jsonConverterUtils.getInteger(json, KEY_ACTIVATIONS, 0),
                jsonConverterUtils.getString(json, KEY_USAGE_PERIOD),
                jsonConverterUtils.getDateFromISOTimestamp(json, KEY_ACTIVATED_AT),
                jsonConverterUtils.getDateFromISOTimestamp(json, KEY_ACTIVE_UNTIL)
        );
    }

    @Nonnull
    @Override
    protected JSONObject convertModelToJSONObject(@Nonnull final ActivationDetails model) throws JSONException {
        final JSONObject json = new JSONObject();
        // Writing mirrors the read keys one for one, and a null getter value is handed to the put
        // helpers as it is.
        jsonConverterUtils.putInteger(json, KEY_MAX_ACTIVATIONS, model.getMaxActivations());
        jsonConverterUtils.putInteger(json, KEY_ACTIVATIONS, model.getActivations());
        jsonConverterUtils.putString(json, KEY_USAGE_PERIOD, model.getUsagePeriod());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_ACTIVATED_AT, model.getActivatedAt());
        jsonConverterUtils.putDateAsISOTimestamp(json, KEY_ACTIVE_UNTIL, model.getActiveUntil());
        return json;
    }
}
