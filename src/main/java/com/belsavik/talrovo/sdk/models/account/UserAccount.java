/*
 * Holds the username, account id and email address of an account, compared by value. Two accounts
 * are equal only when all three fields match, and a null field matches only null.
 */
package com.belsavik.talrovo.sdk.models.account;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The account a user is logged into on this device.
 */
public class UserAccount {

    @Nullable
    private final String username;
    @Nonnull
    private final String accountId;
    @Nullable
    private final String emailAddress;

    public UserAccount(
            @Nullable final String username,
            @Nonnull final String accountId,
            @Nullable final String emailAddress) {
        this.username = username;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final UserAccount that = (UserAccount) o;
        // Objects.equals treats two nulls as equal, so accounts with no username or email still
        // compare field by field.
        return Objects.equals(username, that.username)
                && Objects.equals(accountId, that.accountId)
                && Objects.equals(emailAddress, that.emailAddress);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal accounts hash alike and behave
        // consistently as map keys or set members.
        return Objects.hash(username, accountId, emailAddress);
    }
}
