/*
 * Maps an OAuth2 token response between its JSON form, which uses snake_case keys, and the
 * OAuth2TokenResponse model. Reading and writing share the same five key constants, so a value
 * written by convertModelToJSONObject sits under the name the reader looks up.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.OAuth2TokenResponse;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuth2TokenResponseConverter extends BaseConverter<OAuth2TokenResponse> {

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_IN = "expires_in";
    private static final String KEY_ID_TOKEN = "id_token";
    private static final String KEY_SCOPE = "scope";
    private static final String KEY_TOKEN_TYPE = "token_type";

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    OAuth2TokenResponseConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(OAuth2TokenResponse.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    /**
     * The access token, expiry and token type are required: if the utils return null for any of
     * them, Objects.requireNonNull throws a NullPointerException and no model is built. The ID
     * token and scope are passed through as returned, so they may be null.
     */
    @Override
    @Nonnull
    protected OAuth2TokenResponse convertJSONObjectToModel(@Nonnull JSONObject jsonObject)
            throws JSONException {
        return new OAuth2TokenResponse(
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_ACCESS_TOKEN)),
                Objects.requireNonNull(jsonConverterUtils.getInteger(jsonObject, KEY_EXPIRES_IN)),
                jsonConverterUtils.getString(jsonObject, KEY_ID_TOKEN),
                jsonConverterUtils.getString(jsonObject, KEY_SCOPE),
                Objects.requireNonNull(jsonConverterUtils.getString(jsonObject, KEY_TOKEN_TYPE)));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull OAuth2TokenResponse object) throws JSONException {
        // Writes all five fields on every call, including the optional ID token and scope.
        JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, KEY_ACCESS_TOKEN, object.getAccessToken());
        jsonConverterUtils.putInteger(jsonObject, KEY_EXPIRES_IN, object.getExpiresIn());
        jsonConverterUtils.putString(jsonObject, KEY_ID_TOKEN, object.getIdToken());
        jsonConverterUtils.putString(jsonObject, KEY_SCOPE, object.getScope());
        jsonConverterUtils.putString(jsonObject, KEY_TOKEN_TYPE, object.getTokenType());
        return jsonObject;
    }
}
