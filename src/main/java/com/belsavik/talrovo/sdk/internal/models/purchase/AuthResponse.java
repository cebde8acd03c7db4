package com.belsavik.talrovo.sdk.internal.models.purchase;

import javax.annotation.Nullable;

/**
 * The answer to a card authorisation: a purchase error code when the card was not authorised,
 * none when it was.
 */
public class AuthResponse {

    @Nullable private final String error;

    public AuthResponse(@Nullable final String error) {
        this.error = error;
    }

    @Nullable
    public String getError() {
        return error;
    }
}
