/*
 * Maps a login request to and from JSON. Username, password and externalToken are optional strings
 * left out when null, and rememberLogin is a plain boolean.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class AccountLoginRequestConverter extends BaseConverter<AccountLoginRequest> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    AccountLoginRequestConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(AccountLoginRequest.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected AccountLoginRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // The three strings read as null when absent. optBoolean gives false when rememberLogin is
        // absent or null, so a request missing the flag reads as not remembered.
        return new AccountLoginRequest(
                jsonConverterUtils.getString(jsonObject, "username"),
                jsonConverterUtils.getString(jsonObject, "password"),
                jsonConverterUtils.getString(jsonObject, "externalToken"),
                jsonObject.optBoolean("rememberLogin"));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final AccountLoginRequest object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, "username", object.getUsername());
        jsonConverterUtils.putString(jsonObject, "password", object.getPassword());
        jsonConverterUtils.putString(jsonObject, "externalToken", object.getExternalToken());
        // The flag is always written, even when false, unlike the strings: a request with only a
        // username set becomes {"username":...,"rememberLogin":false}.
        jsonObject.put("rememberLogin", object.isRememberLogin());
        return jsonObject;
    }
}
