/*
 * Groups the loyalty converters into one new list per call, each converter sharing the
 * JsonConverterUtils passed in. The nested models that the counter and counters readers name as
 * element or object classes (contributing tickets, criteria and single counters) all have their
 * converters in this same list.
 */
package com.belsavik.talrovo.sdk.converters.loyalty;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

public class LoyaltyConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public LoyaltyConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        List<BaseConverter<?>> loyaltyConverters = new ArrayList<>();
        loyaltyConverters.add(new CreateLoyaltyTicketRequestInternalConverter(jsonConverterUtils));
        loyaltyConverters.add(new LoyaltyCounterInternalConverter(jsonConverterUtils));
        loyaltyConverters.add(new LoyaltyCountersInternalConverter(jsonConverterUtils));
        loyaltyConverters.add(new LoyaltyContributingTicketInternalConverter(jsonConverterUtils));
        loyaltyConverters.add(new LoyaltyCounterCriteriaInternalConverter(jsonConverterUtils));
        return loyaltyConverters;
    }
}
