/*
 * Supplies two converters for the token exchange as anonymous BaseConverter subclasses that use
 * the provider's JsonConverterUtils. One handles the request, which carries a service, an app id
 * and a session token. The other handles the answer, which wraps an optional body holding the
 * token. Each call to provide builds new instances in a new list.
 */
package com.belsavik.talrovo.sdk.converters.token;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.internal.models.token.TokensRequest;
import com.belsavik.talrovo.sdk.internal.models.token.TokensResponse;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The converters of the token service's request and answer.
 */
public class TokenConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public TokenConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        List<BaseConverter<?>> token = new ArrayList<>();
        token.add(new BaseConverter<TokensRequest>(TokensRequest.class) {
            @Nonnull
            @Override
            protected TokensRequest convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
                // service is read with org.json's own getString, which throws JSONException when
                // the key is missing, so this field is required. appId and sessionToken go through
                // the helper with no null check.
                return new TokensRequest(jsonObject.getString("service"),
                        jsonConverterUtils.getString(jsonObject, "appId"),
                        jsonConverterUtils.getString(jsonObject, "sessionToken"));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final TokensRequest object) throws JSONException {
                final JSONObject jsonObject = new JSONObject();
                // In org.json, put with a null value removes the key, so a null service leaves no
                // service key in the output.
                jsonObject.put("service", object.getService());
                jsonConverterUtils.putString(jsonObject, "appId", object.getAppId());
                jsonConverterUtils.putString(jsonObject, "sessionToken", object.getSessionToken());
                return jsonObject;
            }
        });
        token.add(new BaseConverter<TokensResponse>(TokensResponse.class) {
            @Nonnull
            @Override
            protected TokensResponse convertJSONObjectToModel(@Nonnull final JSONObject jsonObject) throws JSONException {
                // optJSONObject returns null when body is absent or is not an object, and the
                // response is then built with a null body instead of failing. For example,
                // {"body":"x"} reads as a response with no body.
                final JSONObject body = jsonObject.optJSONObject("body");
                return new TokensResponse(body == null ? null
                        : new TokensResponse.Body(jsonConverterUtils.getString(body, "token")));
            }

            @Nonnull
            @Override
            protected JSONObject convertModelToJSONObject(@Nonnull final TokensResponse object) throws JSONException {
                final JSONObject jsonObject = new JSONObject();
                // The body key is written only when there is a body, which matches how the read
                // side handles a missing one.
                if (object.getBody() != null) {
                    final JSONObject body = new JSONObject();
                    jsonConverterUtils.putString(body, "token", object.getBody().getToken());
                    jsonObject.put("body", body);
                }
                return jsonObject;
            }
        });
        return token;
    }
}
