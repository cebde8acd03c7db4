/*
 * Holds an account's autoloads as the list that ImmutableLists.copyOf returns for the
 * constructor's argument, and getAutoloads returns that list. It defines no equals or hashCode, so
 * instances compare by identity.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * The autoloads the autoload service holds for an account.
 */
public class GetAutoloadsResponse {

    @Nonnull private final List<AutoloadInternal> autoloads;

    public GetAutoloadsResponse(@Nonnull final List<AutoloadInternal> autoloads) {
        this.autoloads = ImmutableLists.copyOf(autoloads);
    }

    @Nonnull
    public List<AutoloadInternal> getAutoloads() {
        return autoloads;
    }
}
