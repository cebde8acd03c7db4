/*
 * Models the token service's answer as a nullable body that holds a nullable token. A reader has
 * to check both levels before it has a token.
 */
package com.belsavik.talrovo.sdk.internal.models.token;

import javax.annotation.Nullable;

/**
 * The token service's answer: {"body": {"token": ...}}.
 */
public class TokensResponse {

    @Nullable
    private final Body body;

    public TokensResponse(@Nullable final Body body) {
        this.body = body;
    }

    @Nullable
    public Body getBody() {
        return body;
    }

    public static class Body {

        @Nullable
        private final String token;

        public Body(@Nullable final String token) {
            this.token = token;
        }

        @Nullable
        public String getToken() {
            return token;
        }
    }
}
