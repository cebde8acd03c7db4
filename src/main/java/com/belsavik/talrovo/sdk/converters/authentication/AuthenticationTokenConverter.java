/*
 * Converts an authentication token to and from a JSON object with a token string and an expiry
 * number.
 */
package com.belsavik.talrovo.sdk.converters.authentication;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.authentication.AuthenticationToken;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class AuthenticationTokenConverter extends BaseConverter<AuthenticationToken> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    AuthenticationTokenConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(AuthenticationToken.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected AuthenticationToken convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Both keys are required here: getString and getLong throw JSONException when token or
        // expiry is missing, and getLong also throws when expiry is not a number.
        return new AuthenticationToken(jsonObject.getString("token"), jsonObject.getLong("expiry"));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final AuthenticationToken object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // The token is written through putString but read with plain getString, and the expiry is
        // written as a raw long.
        jsonConverterUtils.putString(jsonObject, "token", object.getToken());
        jsonObject.put("expiry", object.getExpiry());
        return jsonObject;
    }
}
