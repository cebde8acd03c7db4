/*
 * Hands out the converters for the stored authentication token, built on the JsonConverterUtils
 * given at construction.
 */
package com.belsavik.talrovo.sdk.converters.authentication;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * The converters of the session token kept on the device.
 */
public class AuthenticationConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public AuthenticationConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        // A fresh mutable list is built on every call, so one caller adding to it does not change
        // the list another caller gets.
        List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new AuthenticationTokenConverter(jsonConverterUtils));
        return converters;
    }
}
