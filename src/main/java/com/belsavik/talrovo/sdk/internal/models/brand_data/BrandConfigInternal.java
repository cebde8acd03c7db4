package com.belsavik.talrovo.sdk.internal.models.brand_data;

import javax.annotation.Nonnull;

/**
 * The brand's configuration, as the backend gives it in the brand data.
 */
public class BrandConfigInternal {

    @Nonnull
    private final String currencyCode;

    public BrandConfigInternal(@Nonnull final String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * @return the ISO 4217 code of the brand's currency, such as "GBP".
     */
    @Nonnull
    public String getCurrencyCode() {
        return currencyCode;
    }
}
