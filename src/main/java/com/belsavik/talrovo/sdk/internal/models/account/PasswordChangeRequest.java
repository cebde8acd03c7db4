/*
 * Pairs the current and the new password with a session token, which the SessionRequest parent
 * holds.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nonnull;

/**
 * The broker request that changes the logged-in account's password, given the current one.
 */
public class PasswordChangeRequest extends SessionRequest {

    @Nonnull
    private final String password;
    @Nonnull
    private final String newPassword;

    /**
     * The current password comes before the new one, and both are Strings, so passing them in
     * swapped order still compiles.
     */
    public PasswordChangeRequest(
            @Nonnull final String sessionToken,
            @Nonnull final String password,
            @Nonnull final String newPassword) {
        super(sessionToken);
        this.password = password;
        this.newPassword = newPassword;
    }

    @Nonnull
    public String getPassword() {
        return password;
    }

    @Nonnull
    public String getNewPassword() {
        return newPassword;
    }
}
