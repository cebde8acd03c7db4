/*
 * Models an order while products are being chosen: the products on offer keyed by product id, the
 * chosen quantity per product id, optional origin and destination stations, and optional journey,
 * transfer agency and travel token ids. Both maps are copied into insertion-ordered, unmodifiable
 * maps, so an instance cannot change after construction. withSelectedProducts rebuilds the order
 * through the constructor with every other field reused, and getTotalPrice reads both maps
 * together to sum price times quantity.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An order being put together: the products found for it, by id, and the quantities selected of
 * them, by product id. Changing the selection makes a new Order.
 */
public class Order {

    @Nonnull
    private final String orderId;
    @Nonnull
    private final Map<Integer, Product> availableProducts;
    @Nonnull
    private final Map<Integer, Integer> selectedProducts;
    @Nullable
    private final Station originStation;
    @Nullable
    private final Station destinationStation;
    @Nullable
    private final String multiLegJourneyId;
    @Nullable
    private final String previousTransferAgencyId;
    @Nullable
    private final String nextTransferAgencyId;
    @Nullable
    private final String abtTravelTokenId;

    public Order(@Nonnull final String orderId,
                 @Nonnull final Map<Integer, Product> availableProducts,
                 @Nonnull final Map<Integer, Integer> selectedProducts,
                 @Nullable final Station originStation,
                 @Nullable final Station destinationStation,
                 @Nullable final String multiLegJourneyId,
                 @Nullable final String previousTransferAgencyId,
                 @Nullable final String nextTransferAgencyId,
                 @Nullable final String abtTravelTokenId) {
        this.orderId = orderId;
        // Copying into a LinkedHashMap keeps the caller's iteration order and cuts the link to the
        // caller's map, so later edits there do not show up here; the unmodifiable wrapper makes
        // put or remove on the maps returned by the getters throw UnsupportedOperationException.
        this.availableProducts = Collections.unmodifiableMap(new LinkedHashMap<>(availableProducts));
        this.selectedProducts = Collections.unmodifiableMap(new LinkedHashMap<>(selectedProducts));
        this.originStation = originStation;
        this.destinationStation = destinationStation;
        this.multiLegJourneyId = multiLegJourneyId;
        this.previousTransferAgencyId = previousTransferAgencyId;
        this.nextTransferAgencyId = nextTransferAgencyId;
        this.abtTravelTokenId = abtTravelTokenId;
    }

    /**
     * The same order with another selection.
     */
    @Nonnull
    public Order withSelectedProducts(@Nonnull final Map<Integer, Integer> selectedProducts) {
        // The new selection goes through the same constructor and is copied there too, so the
        // caller may keep changing its own map; availableProducts is copied again from this
        // order's map.
        return new Order(orderId, availableProducts, selectedProducts, originStation, destinationStation,
                multiLegJourneyId, previousTransferAgencyId, nextTransferAgencyId, abtTravelTokenId);
    }

    /**
     * The sum of price times quantity over the selected products, in the currency of the
     * products; 0 when nothing is selected.
     */
    @Nonnull
    public Price getTotalPrice() {
        // The currency comes from whichever product iterates first, in the insertion order kept by
        // the copy, so availableProducts must hold at least one product, else next() throws
        // NoSuchElementException.
        final String currencyCode = availableProducts.values().iterator().next().getPrice().getCurrencyCode();
        int total = 0;
        // An empty selection skips the loop and yields a Price of 0 in that currency; a quantity
        // of 0 adds nothing.
        for (final Map.Entry<Integer, Integer> selected : selectedProducts.entrySet()) {
            // Every selected id must be a key of availableProducts, else get returns null and this
            // line throws NullPointerException. Example: product 7 priced 250 with quantity 2 and
            // product 9 priced 120 with quantity 1 give 250 * 2 + 120 * 1 = 620.
            total += availableProducts.get(selected.getKey()).getPrice().getAmount() * selected.getValue();
        }
        return new Price(currencyCode, total);
    }

    @Nonnull
    public String getOrderId() {
        return orderId;
    }

    @Nonnull
    public Map<Integer, Product> getAvailableProducts() {
        return availableProducts;
    }

    @Nonnull
    public Map<Integer, Integer> getSelectedProducts() {
        return selectedProducts;
    }

    @Nullable
    public Station getOriginStation() {
        return originStation;
    }

    @Nullable
    public Station getDestinationStation() {
        return destinationStation;
    }

    @Nullable
    public String getMultiLegJourneyId() {
        return multiLegJourneyId;
    }

    @Nullable
    public String getPreviousTransferAgencyId() {
        return previousTransferAgencyId;
    }

    @Nullable
    public String getNextTransferAgencyId() {
        return nextTransferAgencyId;
    }

    @Nullable
    public String getAbtTravelTokenId() {
        return abtTravelTokenId;
    }
}
