/*
 * Builds the ticket converters, and all of them share the provider's one JsonConverterUtils.
 * provide creates new converter instances in a new list on every call, so a caller may change the
 * list without affecting later calls.
 */
package com.belsavik.talrovo.sdk.converters.ticket;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Provides the converters of the wallet's tickets and the ticket actions.
 */
public class TicketConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public TicketConvertersProvider(@Nonnull final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        final List<BaseConverter<?>> converters = new ArrayList<>();
        // The nested Price and ActivationDetails converters are listed alongside the converters
        // whose models contain them.
        converters.add(new TicketConverter(jsonConverterUtils));
        converters.add(new ActivationDetailsConverter(jsonConverterUtils));
        converters.add(new TicketPriceConverter(jsonConverterUtils));
        converters.add(new RefundPreviewConverter(jsonConverterUtils));
        converters.add(new PaymentCardInfoConverter(jsonConverterUtils));
        return converters;
    }
}
