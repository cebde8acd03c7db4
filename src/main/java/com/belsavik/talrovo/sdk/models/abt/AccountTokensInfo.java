/*
 * Serializable holder for the account's tokens. The list is stored and returned as the same
 * instance it was given, not copied.
 */
package com.belsavik.talrovo.sdk.models.abt;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Every token of the rider's account.
 */
public class AccountTokensInfo implements Serializable {

    @Nonnull
    private final List<AccountToken> accountTokens;

    public AccountTokensInfo(@Nonnull final List<AccountToken> accountTokens) {
        this.accountTokens = accountTokens;
    }

    @Nonnull
    public List<AccountToken> getAccountTokens() {
        return accountTokens;
    }
}
