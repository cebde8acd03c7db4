/*
 * Maps the device-change details to and from JSON: one optional string and two optional whole
 * numbers, each left out of the JSON when null.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class AdditionalInfoConverter extends BaseConverter<AdditionalInfo> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    AdditionalInfoConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(AdditionalInfo.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected AdditionalInfo convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The nullable getInteger keeps an absent count as null, distinct from 0, whereas the
        // fallback overload would merge the two.
        return new AdditionalInfo(
                jsonConverterUtils.getString(jsonObject, "assignedDeviceName"),
                jsonConverterUtils.getInteger(jsonObject, "remainingChanges"),
                jsonConverterUtils.getInteger(jsonObject, "nextChangeAvailableInDays"));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final AdditionalInfo object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, "assignedDeviceName", object.getAssignedDeviceName());
        // A count of 0 is written as "remainingChanges":0, while null omits the key, so the two
        // stay apart after a round trip.
        jsonConverterUtils.putInteger(jsonObject, "remainingChanges", object.getRemainingChanges());
        jsonConverterUtils.putInteger(jsonObject, "nextChangeAvailableInDays", object.getNextChangeAvailableInDays());
        return jsonObject;
    }
}
