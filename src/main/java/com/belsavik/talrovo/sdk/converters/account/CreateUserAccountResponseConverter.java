/*
 * Maps the sign-up answer to and from JSON. Header and accountId must be present when reading,
 * while username and emailAddress are optional.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountResponse;
import com.belsavik.talrovo.sdk.internal.models.account.UserServiceHeader;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class CreateUserAccountResponseConverter extends BaseConverter<CreateUserAccountResponse> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    CreateUserAccountResponseConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(CreateUserAccountResponse.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected CreateUserAccountResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // requireNonNull turns a missing or null header into a NullPointerException, not a
        // JSONException. accountId is read with getString directly rather than through the
        // helpers, so a missing accountId throws JSONException instead of giving null.
        return new CreateUserAccountResponse(
                Objects.requireNonNull(jsonConverterUtils.getJSONObject(jsonObject, "header", UserServiceHeader.class)),
                jsonConverterUtils.getString(jsonObject, "username"),
                jsonObject.getString("accountId"),
                jsonConverterUtils.getString(jsonObject, "emailAddress"));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final CreateUserAccountResponse object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Writing skips a null header, so JSON written from a model without one cannot be read
        // back by the method above.
        jsonConverterUtils.putJSONObject(jsonObject, "header", object.getHeader());
        jsonConverterUtils.putString(jsonObject, "username", object.getUsername());
        jsonConverterUtils.putString(jsonObject, "accountId", object.getAccountId());
        jsonConverterUtils.putString(jsonObject, "emailAddress", object.getEmailAddress());
        return jsonObject;
    }
}
