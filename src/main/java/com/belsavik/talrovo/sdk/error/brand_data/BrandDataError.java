package com.belsavik.talrovo.sdk.error.brand_data;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;

/**
 * Errors in the "brand_data" domain: the brand's stations and configuration.
 */
public class BrandDataError extends Error {

    public static final String DOMAIN = "brand_data";

    public static final Integer CODE_STATION_NOT_FOUND = 100;

    public BrandDataError(@Nonnull final Integer code, @Nonnull final String description) {
        super(DOMAIN, code, description, null);
    }

    /**
     * @param stationId the id that was asked for, as the caller gave it.
     */
    @Nonnull
    public static Error stationNotFound(@Nonnull final String stationId) {
        return new BrandDataError(CODE_STATION_NOT_FOUND, "Station with ID " + stationId + " not found");
    }
}
