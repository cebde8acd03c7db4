/*
 * Supplies the single converter for OAuth2 token responses, wrapping it in a new mutable list on
 * each call so the caller can append it to a larger collection.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class OAuth2TokenConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public OAuth2TokenConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        List<BaseConverter<?>> account = new ArrayList<>();
        account.add(new OAuth2TokenResponseConverter(jsonConverterUtils));
        return account;
    }
}
