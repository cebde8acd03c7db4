/*
 * Decodes the middle (payload) segment of a dot-separated token as base64url and parses it as a
 * JSON object, returning the object or an error in a JobResult. Too few segments and bad base64url
 * each give a not-a-JWT token error, while a payload that is not JSON gives a JSON error.
 */
package com.belsavik.talrovo.sdk.jobs.token;

import com.belsavik.talrovo.sdk.error.json.JsonError;
import com.belsavik.talrovo.sdk.error.token.TokenError;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the claims of a JWT (header.payload.signature, base64url) without checking its signature,
 * which only the backend can.
 */
class JWTTokenParser {

    @Nonnull
    JobResult<JSONObject> getJSONObject(@Nonnull final String token) {
        // split takes a regex, so the dot is escaped. "a.b" gives two parts and is accepted even
        // without a third segment.
        final String[] parts = token.split("\\.");
        if (parts.length < 2) {
            return new JobResult<>(null, new TokenError(TokenError.CODE_TOKEN_IS_NOT_A_JWT, "Not a JWT.", null));
        }
        try {
            // The URL decoder does not require '=' padding. A character outside the base64url
            // alphabet throws IllegalArgumentException, caught below.
            final byte[] payload = Base64.getUrlDecoder().decode(parts[1]);
            return new JobResult<>(new JSONObject(new String(payload, StandardCharsets.UTF_8)), null);
        } catch (IllegalArgumentException e) {
            return new JobResult<>(null, new TokenError(TokenError.CODE_TOKEN_IS_NOT_A_JWT, e.getMessage(), null));
        } catch (JSONException e) {
            return new JobResult<>(null, new JsonError(e.getMessage()));
        }
    }
}
