/*
 * Builds the list of account converters. Each converter that needs field helpers gets the one
 * JsonConverterUtils passed in, and the user service converters appended at the end are built with
 * that same instance.
 */
package com.belsavik.talrovo.sdk.converters.account;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of the account models and of the user service's requests and answers.
 */
public class AccountConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public AccountConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        List<BaseConverter<?>> account = new ArrayList<>();
        account.add(new UserAccountConverter(jsonConverterUtils));
        account.add(new UserServiceHeaderConverter(jsonConverterUtils));
        account.add(new AdditionalInfoConverter(jsonConverterUtils));
        account.add(new AccountLoginRequestConverter(jsonConverterUtils));
        account.add(new AccountLoginResponseConverter(jsonConverterUtils));
        account.add(new CreateUserAccountRequestConverter(jsonConverterUtils));
        account.add(new CreateUserAccountResponseConverter(jsonConverterUtils));
        // Takes no helpers because it reads and writes its single required field directly.
        account.add(new SessionRequestConverter());
        // JsonConverter keys converters by model class, so list order does not matter, but each
        // model class should appear once: a later entry for the same class replaces the earlier
        // one.
        account.addAll(UserServiceConverters.provide(jsonConverterUtils));
        return account;
    }
}
