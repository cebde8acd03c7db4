/*
 * Maps the sign-up request's username and password to and from JSON; either may be absent, and an
 * absent one reads as null.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.account.CreateUserAccountRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class CreateUserAccountRequestConverter extends BaseConverter<CreateUserAccountRequest> {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    CreateUserAccountRequestConverter(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        super(CreateUserAccountRequest.class);
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Override
    @Nonnull
    protected CreateUserAccountRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // Unlike most converters here, this one builds the model empty and fills it by setters, so
        // a field added to the model also needs a setter call here to be read.
        final CreateUserAccountRequest request = new CreateUserAccountRequest();
        request.setUsername(jsonConverterUtils.getString(jsonObject, "username"));
        request.setPassword(jsonConverterUtils.getString(jsonObject, "password"));
        return request;
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final CreateUserAccountRequest object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // Null fields are omitted rather than sent as JSON null; the read side treats both the
        // same.
        jsonConverterUtils.putString(jsonObject, "username", object.getUsername());
        jsonConverterUtils.putString(jsonObject, "password", object.getPassword());
        return jsonObject;
    }
}
