/*
 * An immutable holder built once from the parsed answer, exposing each field through a getter with
 * no checks or derived values. Every field is nullable and the constructor enforces no pairing
 * with reason. A caller should therefore read reason first, then null-check the fields it expects
 * before using them.
 */
package com.belsavik.talrovo.sdk.internal.models.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The user service's answer to a login: why it ended as it did ("SUCCESS" or
 * "DEVICE_SWITCH_REQUIRED"), the session and account on success, the device switch details
 * otherwise.
 */
public class AccountLoginResponse {

    /**
     * Kept as a plain string, so a value the service sends outside the two expected ones passes
     * through unchanged instead of failing here.
     */
    @Nullable
    private final String reason;
    @Nullable
    private final UserServiceHeader header;
    @Nullable
    private final String username;
    @Nullable
    private final String accountId;
    @Nullable
    private final String emailAddress;
    /**
     * Nothing here ties this field to the reason. It may be set or null whatever the reason says,
     * so the caller decides when to read it.
     */
    @Nullable
    private final AdditionalInfo additionalInfo;

    public AccountLoginResponse(
            @Nullable final String reason,
            @Nullable final UserServiceHeader header,
            @Nullable final String username,
            @Nullable final String accountId,
            @Nullable final String emailAddress,
            @Nullable final AdditionalInfo additionalInfo) {
        this.reason = reason;
        this.header = header;
        this.username = username;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
        this.additionalInfo = additionalInfo;
    }

    @Nullable
    public String getReason() {
        return reason;
    }

    @Nullable
    public UserServiceHeader getHeader() {
        return header;
    }

    @Nullable
    public String getUsername() {
        return username;
    }

    @Nullable
    public String getAccountId() {
        return accountId;
    }

    @Nullable
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nullable
    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }
}
