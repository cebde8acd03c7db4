/*
 * Maps a public UserAccount to and from JSON with three string fields, of which only accountId is
 * needed for reading.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.models.account.UserAccount;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class UserAccountConverter extends BaseConverter<UserAccount> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    UserAccountConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(UserAccount.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected UserAccount convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // accountId is read with getString and throws JSONException when missing, while username
        // and emailAddress read as null instead.
        return new UserAccount(
                jsonConverterUtils.getString(jsonObject, "username"),
                jsonObject.getString("accountId"),
                jsonConverterUtils.getString(jsonObject, "emailAddress"));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final UserAccount object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, "username", object.getUsername());
        // putString omits a null accountId, so such a model writes JSON that the read side
        // rejects; the other two fields round-trip as null.
        jsonConverterUtils.putString(jsonObject, "accountId", object.getAccountId());
        jsonConverterUtils.putString(jsonObject, "emailAddress", object.getEmailAddress());
        return jsonObject;
    }
}
