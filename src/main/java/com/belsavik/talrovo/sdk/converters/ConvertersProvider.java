/*
 * Builds one flat list of JSON converters by asking each feature-area provider for its converters
 * and concatenating the results. Every provider, and so every converter it creates, receives the
 * same JsonConverterUtils instance held here. Each call to provide builds fresh provider and
 * converter objects, so nothing is cached between calls.
 */
package com.belsavik.talrovo.sdk.converters;

import com.belsavik.talrovo.sdk.converters.account.AccountConvertersProvider;
import com.belsavik.talrovo.sdk.converters.account.OAuth2TokenConvertersProvider;
import com.belsavik.talrovo.sdk.converters.authentication.AuthenticationConvertersProvider;
import com.belsavik.talrovo.sdk.converters.brand_data.BrandDataConvertersProvider;
import com.belsavik.talrovo.sdk.converters.error_logging.ErrorLoggerConvertersProvider;
import com.belsavik.talrovo.sdk.converters.info_logging.InfoLoggerConvertersProvider;
import com.belsavik.talrovo.sdk.converters.loyalty.LoyaltyConvertersProvider;
import com.belsavik.talrovo.sdk.converters.purchase.PurchaseConvertersProvider;
import com.belsavik.talrovo.sdk.converters.storedvalue.StoredValueConvertersProvider;
import com.belsavik.talrovo.sdk.converters.token.TokenConvertersProvider;
import com.belsavik.talrovo.sdk.converters.ticket.TicketConvertersProvider;
import com.belsavik.talrovo.sdk.converters.wallet.PaginatedTicketsConvertersProvider;

import java.util.ArrayList;
import java.util.List;

public class ConvertersProvider {

    private final JsonConverterUtils jsonConverterUtils;

    /**
     * Package-private, so only code in the converters package can create this provider; the utils
     * reference is stored as given, with no null check.
     */
    ConvertersProvider(final JsonConverterUtils jsonConverterUtils) {
        this.jsonConverterUtils = jsonConverterUtils;
    }

    /**
     * Returns a new mutable list whose order follows the calls below, with purchase converters
     * first and paginated-ticket converters last. No check is made for two providers supplying
     * converters for the same model class, so a duplicate would simply appear twice in the list.
     */
    public List<BaseConverter<?>> provide() {
        List<BaseConverter<?>> converters = new ArrayList<>();
        converters.addAll(new PurchaseConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new AccountConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new AuthenticationConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new BrandDataConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new StoredValueConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new TokenConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new ErrorLoggerConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new InfoLoggerConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new LoyaltyConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new OAuth2TokenConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new TicketConvertersProvider(jsonConverterUtils).provide());
        converters.addAll(new PaginatedTicketsConvertersProvider(jsonConverterUtils).provide());
        return converters;
    }
}
