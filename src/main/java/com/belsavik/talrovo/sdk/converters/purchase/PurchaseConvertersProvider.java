/*
 * Collects every converter for the purchase area into one list, giving each the JsonConverterUtils
 * held by this provider. Each call to provide creates new converter instances. The lists from
 * PurchaseConverters and AuthConverters are appended after the single converters.
 */
package com.belsavik.talrovo.sdk.converters.purchase;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class PurchaseConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public PurchaseConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> purchase = new ArrayList<>();
        purchase.add(new PriceConverter(jsonConverterUtils));
        purchase.add(new ProductConverter(jsonConverterUtils));
        purchase.add(new ProductLookupRequestConverter(jsonConverterUtils));
        purchase.add(new ProductLookupResponseConverter(jsonConverterUtils));
        purchase.add(new PaymentInstrumentsResponseConverter(jsonConverterUtils));
        // The fee request converter takes no utilities object. The fee response converter does
        // take one.
        purchase.add(new CalculateFeeConverters.Request());
        purchase.add(new CalculateFeeConverters.Response(jsonConverterUtils));
        purchase.addAll(PurchaseConverters.provide(jsonConverterUtils));
        purchase.addAll(AuthConverters.provide(jsonConverterUtils));
        return purchase;
    }
}
