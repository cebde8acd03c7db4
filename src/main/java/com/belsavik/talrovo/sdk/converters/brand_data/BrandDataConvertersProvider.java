/*
 * Collects the three brand data converters, each built on the one JsonConverterUtils passed in.
 */
package com.belsavik.talrovo.sdk.converters.brand_data;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Builds the converters of the brand data: the stations and the brand configuration.
 */
public class BrandDataConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public BrandDataConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        // A new mutable list is built on each call. The station converter sits beside
        // StationsDataInternalConverter, which reads its stations as StationInternal.class.
        final List<BaseConverter<?>> converters = new ArrayList<>();
        converters.add(new StationInternalConverter(jsonConverterUtils));
        converters.add(new StationsDataInternalConverter(jsonConverterUtils));
        converters.add(new BrandConfigInternalConverter(jsonConverterUtils));
        return converters;
    }
}
