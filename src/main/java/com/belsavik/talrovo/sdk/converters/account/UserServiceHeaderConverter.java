/*
 * Maps the user service header between its model and a JSON object holding a sessionToken string
 * and a sessionTokenExpiry number. The token is read and written through the shared
 * JsonConverterUtils, while the expiry uses plain org.json calls in both directions.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.UserServiceHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class UserServiceHeaderConverter extends BaseConverter<UserServiceHeader> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    UserServiceHeaderConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(UserServiceHeader.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected UserServiceHeader convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // optLong gives 0 when sessionTokenExpiry is missing or not a number, so an absent expiry
        // reads back as 0 instead of failing the conversion.
        return new UserServiceHeader(
                jsonConverterUtils.getString(jsonObject, "sessionToken"),
                jsonObject.optLong("sessionTokenExpiry"));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final UserServiceHeader object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, "sessionToken", object.getSessionToken());
        jsonObject.put("sessionTokenExpiry", object.getSessionTokenExpiry());
        return jsonObject;
    }
}
