/*
 * Every public method reduces its arguments to one call of create, which asks ProductLookupJob for
 * products by selection keys, fulfilment types and an optional token id. A lookup failure becomes
 * a network purchase error and an empty result becomes a no-products error. Otherwise the products
 * are indexed by id into a new Order, which is stored in the shared OrdersCache and then turned
 * into an OrderSummary. Only the category-and-status overload sends a token id, and only the
 * station overloads set the order's stations.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.create;

import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.internal.models.purchase.Order;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.purchase.get.ProductLookupJob;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.state.OrdersCache;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Creates an order from the products the broker's product lookup finds, keeps it in the orders
 * cache under a new id, with nothing selected yet, and answers its summary.
 *
 * Selection keys: "FLAT_FARE" for flat fare orders, "{originId},{destinationId}" for a single
 * journey between two stations and "{originId},{destinationId},{originId}" for a return, or the
 * categories given. Fulfilment types are "MOBILE" unless given. Station codes and a provider name
 * describe a journey that continues from another provider: the codes make the multi-leg journey
 * id "{originCode}-{destinationCode}" and the provider is the previous transfer agency.
 */
public class CreateOrderJob {

    private static final String FLAT_FARE = "FLAT_FARE";
    /**
     * An immutable single-element list, so one instance can be shared by every call as the default
     * fulfilment types.
     */
    private static final List<String> MOBILE = Collections.singletonList("MOBILE");

    @Nonnull
    private final ProductLookupJob productLookupJob;
    @Nonnull
    private final OrdersCache ordersCache;
    @Nonnull
    private final OrderSummary.Factory orderSummaryFactory;
    @Nonnull
    private final PlatformUUIDGenerator platformUUIDGenerator;

    public CreateOrderJob(@Nonnull final ProductLookupJob productLookupJob,
                          @Nonnull final OrdersCache ordersCache,
                          @Nonnull final OrderSummary.Factory orderSummaryFactory,
                          @Nonnull final PlatformUUIDGenerator platformUUIDGenerator) {
        this.productLookupJob = productLookupJob;
        this.ordersCache = ordersCache;
        this.orderSummaryFactory = orderSummaryFactory;
        this.platformUUIDGenerator = platformUUIDGenerator;
    }

    @Nonnull
    public JobResult<OrderSummary> createFlatFareOrder() {
        // No token, stations or multi-leg data: the order carries only the looked-up products.
        return create(Collections.singletonList(FLAT_FARE), MOBILE, null, null, null, null, null, null);
    }

    @Nonnull
    public JobResult<OrderSummary> createFlatFareOrder(@Nullable final String originCode,
                                                       @Nullable final String destinationCode,
                                                       @Nullable final String providerName) {
        // Only codes are given here, so the order's origin and destination stations stay null even
        // when a multi-leg journey id is built.
        return create(Collections.singletonList(FLAT_FARE), MOBILE, null, null, null,
                originCode, destinationCode, providerName);
    }

    @Nonnull
    public JobResult<OrderSummary> createFlatFareOrder(@Nonnull final List<String> productCategories,
                                                       @Nullable final String originCode,
                                                       @Nullable final String destinationCode,
                                                       @Nullable final String providerName) {
        // The categories are sent as the selection keys in place of FLAT_FARE, with the default
        // fulfilment types.
        return create(productCategories, MOBILE, null, null, null, originCode, destinationCode, providerName);
    }

    @Nonnull
    public JobResult<OrderSummary> createOrder(@Nonnull final Station origin,
                                               @Nonnull final Station destination,
                                               final boolean isReturn) {
        return create(journeyKeys(origin, destination, isReturn), MOBILE, null, origin, destination, null, null, null);
    }

    @Nonnull
    public JobResult<OrderSummary> createOrder(@Nonnull final Station origin,
                                               @Nonnull final Station destination,
                                               @Nullable final String originCode,
                                               @Nullable final String destinationCode,
                                               @Nullable final String providerName) {
        // Always a single journey: this overload passes false for isReturn, so the return key is
        // never built here.
        return create(journeyKeys(origin, destination, false), MOBILE, null, origin, destination,
                originCode, destinationCode, providerName);
    }

    /**
     * The provider id is the token the products are bought for (account based ticketing), sent
     * as the lookup's token id.
     */
    @Nonnull
    public JobResult<OrderSummary> createOrder(@Nonnull final List<String> productCategories,
                                               @Nonnull final List<String> statuses,
                                               @Nullable final String providerId) {
        // The statuses are sent as the fulfilment types, replacing MOBILE, and no stations or
        // multi-leg data are set.
        return create(productCategories, statuses, providerId, null, null, null, null, null);
    }

    @Nonnull
    private List<String> journeyKeys(@Nonnull final Station origin, @Nonnull final Station destination,
                                     final boolean isReturn) {
        // For origin id 12 and destination id 40 the key is "12,40"; a return adds the origin
        // again, giving "12,40,12". Exactly one key is produced either way.
        final String key = origin.getStationId() + "," + destination.getStationId();
        return Collections.singletonList(isReturn ? key + "," + origin.getStationId() : key);
    }

    @Nonnull
    private JobResult<OrderSummary> create(@Nonnull final List<String> selectionKeys,
                                           @Nonnull final List<String> fulfilmentTypes,
                                           @Nullable final String tokenId,
                                           @Nullable final Station origin,
                                           @Nullable final Station destination,
                                           @Nullable final String originCode,
                                           @Nullable final String destinationCode,
                                           @Nullable final String providerName) {
        final JobResult<List<Product>> productsResult = productLookupJob.execute(selectionKeys, fulfilmentTypes, tokenId);
        if (productsResult.hasFailed()) {
            // Any lookup failure is wrapped as an underlying network error, whatever its domain,
            // and nothing is cached.
            return new JobResult<>(null, PurchaseError.underlyingNetworkError(productsResult.getFailure()));
        }
        if (productsResult.getSuccess().isEmpty()) {
            // An empty product list also ends here, so every order this job caches holds at least
            // one available product.
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_NO_PRODUCTS_AVAILABLE));
        }
        // LinkedHashMap keeps the lookup's order; if two products share an id, the later one
        // replaces the earlier but keeps its position.
        final Map<Integer, Product> availableProducts = new LinkedHashMap<>();
        for (final Product product : productsResult.getSuccess()) {
            availableProducts.put(product.getId(), product);
        }
        // Both codes are needed: "ABC" and "XYZ" give "ABC-XYZ", while a missing code gives no id
        // although the provider name is still kept.
        final String multiLegJourneyId = originCode == null || destinationCode == null
                ? null : String.join("-", Arrays.asList(originCode, destinationCode));
        // The new order gets a fresh random id and is passed an empty, immutable map of selected
        // products.
        final Order order = new Order(
                platformUUIDGenerator.randomUUID(),
                availableProducts,
                Collections.emptyMap(),
                origin,
                destination,
                multiLegJourneyId,
                providerName,
                null,
                tokenId);
        // The order is cached before its summary is built, so the summary describes an order
        // already held in OrdersCache.
        ordersCache.addOrder(order);
        return new JobResult<>(orderSummaryFactory.create(order), null);
    }
}
