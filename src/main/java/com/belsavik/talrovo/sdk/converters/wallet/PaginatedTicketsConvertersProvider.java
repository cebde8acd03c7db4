/*
 * Builds the set of JSON converters needed to read and write a page of ticket history. The page
 * converter resolves its nested results and link values by class through the shared
 * JsonConverterUtils. It relies on sibling converters in the same list, such as the one for
 * HistoryTicketInternal, being registered too.
 */
package com.belsavik.talrovo.sdk.converters.wallet;

import com.belsavik.talrovo.sdk.converters.BaseConverter;
import com.belsavik.talrovo.sdk.converters.JsonConverterUtils;
import com.belsavik.talrovo.sdk.converters.common.PaginationLinkConverter;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Provides the converters for paginated tickets models.
 */
public class PaginatedTicketsConvertersProvider {

    @Nonnull
    private final JsonConverterUtils jsonConverterUtils;

    public PaginatedTicketsConvertersProvider(
            @Nonnull final JsonConverterUtils jsonConverterUtils
    ) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    @Nonnull
    public List<BaseConverter<?>> provide() {
        // A new list is built on every call, and all three converters share the one utils instance
        // held by this provider.
        final List<BaseConverter<?>> converters = new ArrayList<>();

        converters.add(new TicketHistoryPageInternalConverter(jsonConverterUtils));
        converters.add(new PaginationLinkConverter(jsonConverterUtils));
        converters.add(new TicketDetailsInternalConverter(jsonConverterUtils));

        return converters;
    }
}
