package com.belsavik.talrovo.sdk.jobs.config;

import java.util.function.Function;

import javax.annotation.Nonnull;

/**
 * Puts the brand id in front of a stored name, so that the files of two brands in one app never
 * share a name. For example, brand "abc" turns "keys" into "abc_keys".
 */
public class PrependBrandFunction implements Function<String, String> {

    @Nonnull
    private final String brandId;

    public PrependBrandFunction(@Nonnull final String brandId) {
        this.brandId = brandId;
    }

    @Nonnull
    @Override
    public String apply(@Nonnull final String name) {
        return brandId + "_" + name;
    }
}
