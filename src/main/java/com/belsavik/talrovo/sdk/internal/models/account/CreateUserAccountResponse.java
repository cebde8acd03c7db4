/*
 * Holds the answer to an account creation as fields fixed at construction. The header carries the
 * new session token and its expiry, and accountId is marked required, while username and email
 * address may be null when the service leaves them out.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The user service's answer to an account creation: the new session and the account.
 */
public class CreateUserAccountResponse {

    @Nonnull
    private final UserServiceHeader header;
    @Nullable
    private final String username;
    @Nonnull
    private final String accountId;
    @Nullable
    private final String emailAddress;

    /**
     * Assigns the arguments unchanged; the Nonnull marks on header and accountId are annotations
     * only, so nothing here rejects a null passed for them.
     */
    public CreateUserAccountResponse(
            @Nonnull final UserServiceHeader header,
            @Nullable final String username,
            @Nonnull final String accountId,
            @Nullable final String emailAddress) {
        this.header = header;
        this.username = username;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public UserServiceHeader getHeader() {
        return header;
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
}
