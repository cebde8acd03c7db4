/*
 * Holds the identity behind a top-up as three strings fixed at construction. Unlike RiderInfo, the
 * account id here is required and the email address is optional, so callers must check
 * getEmailAddress for null.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Who tops up: the app id, the logged in user's account id and email address.
 */
public class TopUpVariables {

    @Nonnull private final String appId;
    @Nonnull private final String accountId;
    @Nullable private final String emailAddress;

    public TopUpVariables(@Nonnull final String appId,
                          @Nonnull final String accountId,
                          @Nullable final String emailAddress) {
        this.appId = appId;
        this.accountId = accountId;
        this.emailAddress = emailAddress;
    }

    @Nonnull
    public String getAppId() {
        return appId;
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
