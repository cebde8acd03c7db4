/*
 * Maps a session request to and from a JSON object holding one sessionToken field, which reading
 * requires.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.internal.models.account.SessionRequest;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

class SessionRequestConverter extends BaseConverter<SessionRequest> {

    SessionRequestConverter() {
        super(SessionRequest.class);
    }

    @Override
    @Nonnull
    protected SessionRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
        // getString throws JSONException when sessionToken is absent; no helper is used, so there
        // is no null fallback.
        return new SessionRequest(jsonObject.getString("sessionToken"));
    }

    @Override
    @Nonnull
    protected JSONObject convertModelToJSONObject(@Nonnull final SessionRequest object) throws JSONException {
        final JSONObject jsonObject = new JSONObject();
        // org.json's put removes the key for a null value, so a null token yields {}, which the
        // read side rejects.
        jsonObject.put("sessionToken", object.getSessionToken());
        return jsonObject;
    }
}
