package com.belsavik.talrovo.sdk.models.account;

import javax.annotation.Nullable;

/**
 * Whether a user is logged in on this device, and into which account. The account is null while
 * logged out.
 */
public class LoginStatus {

    private final boolean loggedIn;
    @Nullable
    private final UserAccount userAccount;

    public LoginStatus(final boolean loggedIn, @Nullable final UserAccount userAccount) {
        this.loggedIn = loggedIn;
        this.userAccount = userAccount;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    @Nullable
    public UserAccount getUserAccount() {
        return userAccount;
    }
}
