/*
 * Maps a login answer to and from JSON with every field optional. The four strings read as null
 * when absent, and the nested header and additionalInfo objects go through the converters
 * registered for UserServiceHeader and AdditionalInfo.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.AccountLoginResponse;
import com.belsavik.talrovo.sdk.internal.models.account.AdditionalInfo;
import com.belsavik.talrovo.sdk.internal.models.account.UserServiceHeader;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class AccountLoginResponseConverter extends BaseConverter<AccountLoginResponse> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    AccountLoginResponseConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(AccountLoginResponse.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected AccountLoginResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Any missing key yields null in the model rather than an exception, so a reply carrying
        // only a reason field still converts.
        return new AccountLoginResponse(
                jsonConverterUtils.getString(jsonObject, "reason"),
                jsonConverterUtils.getJSONObject(jsonObject, "header", UserServiceHeader.class),
                jsonConverterUtils.getString(jsonObject, "username"),
                jsonConverterUtils.getString(jsonObject, "accountId"),
                jsonConverterUtils.getString(jsonObject, "emailAddress"),
                jsonConverterUtils.getJSONObject(jsonObject, "additionalInfo", AdditionalInfo.class));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final AccountLoginResponse object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        jsonConverterUtils.putString(jsonObject, "reason", object.getReason());
        // Nested objects are looked up by their exact runtime class, so a subclass of
        // UserServiceHeader or AdditionalInfo without its own converter makes this throw
        // JSONException.
        jsonConverterUtils.putJSONObject(jsonObject, "header", object.getHeader());
        jsonConverterUtils.putString(jsonObject, "username", object.getUsername());
        jsonConverterUtils.putString(jsonObject, "accountId", object.getAccountId());
        jsonConverterUtils.putString(jsonObject, "emailAddress", object.getEmailAddress());
        // A null additionalInfo leaves the key out, and reading that JSON gives null again, so
        // nulls survive a round trip.
        jsonConverterUtils.putJSONObject(jsonObject, "additionalInfo", object.getAdditionalInfo());
        return jsonObject;
    }
}
