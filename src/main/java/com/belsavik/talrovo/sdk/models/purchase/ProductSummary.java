/*
 * Holds a read-only snapshot of a purchasable product and builds it from an internal Product
 * record through the nested Factory. The Factory copies most values across unchanged, derives the
 * transaction-fee and ticketless flags, and resolves station ids to Station objects via the
 * stations repository, dropping any id it cannot resolve. Instances have no setters, and equality
 * and hashing cover all twenty fields, so two summaries built from identical products compare
 * equal. The batch create method applies the single-product create to each element in turn.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.CollectionUtils;
import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.brand_data.StationInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.Product;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.brand_data.StationsRepository;
import com.belsavik.talrovo.sdk.models.brand_data.Station;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Represents a summarised view of a {@link Product}.
 */
public class ProductSummary {

    private final boolean accountRequired;
    @Nonnull private final String fareType;
    @Nullable private final TextBlock helpText;
    @Nonnull private final Integer productId;
    @Nonnull private final Integer maxQuantity;
    @Nonnull private final String name;
    @Nonnull private final Price price;
    @Nullable private final TextBlock purchaseDisclaimer;
    @Nonnull private final String externalProductReference;
    @Nonnull private final String journeyId;
    @Nonnull private final List<Station> availableViaStations;
    @Nullable private final String subBrandId;
    @Nullable private final String productStrapline;
    @Nonnull private final List<String> ticketSymbols;
    /**
     * The Factory fills this from the product's fare blocks, not from a field named for transport
     * modes.
     */
    @Deprecated
    @Nonnull private final List<Integer> transportModes;
    private final boolean mayHaveTransactionFee;
    private final boolean preActivation;
    private final boolean ticketless;
    @Nonnull private final List<RiderTypeRestriction> riderTypeRestrictions;
    private final boolean giftable;

    /**
     * Stores each argument as given, except the station, ticket-symbol and transport-mode lists,
     * which first pass through ImmutableLists.copyOf; riderTypeRestrictions keeps the caller's
     * reference. No argument is checked against its nullability annotation here.
     */
    public ProductSummary(
            boolean accountRequired,
            @Nonnull String fareType,
            @Nullable TextBlock helpText,
            @Nonnull Integer productId,
            @Nonnull Integer maxQuantity,
            @Nonnull String name,
            @Nonnull Price price,
            @Nullable TextBlock purchaseDisclaimer,
            @Nonnull String externalProductReference,
            @Nonnull String journeyId,
            @Nonnull List<Station> availableViaStations,
            @Nullable String subBrandId,
            @Nullable String productStrapline,
            @Nonnull List<String> ticketSymbols,
            @Nonnull List<Integer> transportModes,
            boolean mayHaveTransactionFee,
            boolean preActivation,
            boolean ticketless,
            @Nonnull List<RiderTypeRestriction> riderTypeRestrictions,
            boolean giftable
    ) {
        this.accountRequired = accountRequired;
        this.fareType = fareType;
        this.helpText = helpText;
        this.productId = productId;
        this.maxQuantity = maxQuantity;
        this.name = name;
        this.price = price;
        this.purchaseDisclaimer = purchaseDisclaimer;
        this.externalProductReference = externalProductReference;
        this.journeyId = journeyId;
        this.availableViaStations = ImmutableLists.copyOf(availableViaStations);
        this.subBrandId = subBrandId;
        this.productStrapline = productStrapline;
        this.ticketSymbols = ImmutableLists.copyOf(ticketSymbols);
        this.transportModes = ImmutableLists.copyOf(transportModes);
        this.mayHaveTransactionFee = mayHaveTransactionFee;
        this.preActivation = preActivation;
        this.ticketless = ticketless;
        this.riderTypeRestrictions = riderTypeRestrictions;
        this.giftable = giftable;
    }

    /**
     * Returns the result of calling ImmutableLists.copyOf on the stored list rather than the field
     * reference itself, unlike getTicketSymbols and getRiderTypeRestrictions.
     */
    @Nonnull
    public List<Station> getAvailableViaStations() {
        return ImmutableLists.copyOf(availableViaStations);
    }

    @Nonnull
    @Deprecated
    public List<Integer> getTransportModes() {
        return ImmutableLists.copyOf(transportModes);
    }

    /**
     * Value equality over all twenty fields; the getClass check means a subclass instance never
     * equals a ProductSummary. The nullable fields (help text, disclaimer, sub-brand id,
     * strapline) go through Objects.equals while the rest are dereferenced directly, and lists
     * match only with the same elements in the same order.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ProductSummary that = (ProductSummary) o;
        return accountRequired == that.accountRequired &&
                mayHaveTransactionFee == that.mayHaveTransactionFee &&
                fareType.equals(that.fareType) &&
                Objects.equals(helpText, that.helpText) &&
                productId.equals(that.productId) &&
                maxQuantity.equals(that.maxQuantity) &&
                name.equals(that.name) &&
                price.equals(that.price) &&
                Objects.equals(purchaseDisclaimer, that.purchaseDisclaimer) &&
                externalProductReference.equals(that.externalProductReference) &&
                journeyId.equals(that.journeyId) &&
                availableViaStations.equals(that.availableViaStations) &&
                Objects.equals(subBrandId, that.subBrandId) &&
                Objects.equals(productStrapline, that.productStrapline) &&
                ticketSymbols.equals(that.ticketSymbols) &&
                transportModes.equals(that.transportModes) &&
                preActivation == that.preActivation &&
                ticketless == that.ticketless &&
                riderTypeRestrictions.equals(that.riderTypeRestrictions) &&
                giftable == that.giftable;
    }

    /**
     * Hashes the same twenty fields that equals compares, so equal summaries get equal hash codes;
     * Objects.hash accepts the nullable ones.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                accountRequired,
                fareType,
                helpText,
                productId,
                maxQuantity,
                name,
                price,
                purchaseDisclaimer,
                externalProductReference,
                journeyId,
                availableViaStations,
                subBrandId,
                productStrapline,
                ticketSymbols,
                transportModes,
                mayHaveTransactionFee,
                preActivation,
                ticketless,
                riderTypeRestrictions,
                giftable
        );
    }

    @Nonnull
    public String getExternalProductReference() {
        return externalProductReference;
    }

    @Nonnull
    public String getFareType() {
        return fareType;
    }

    @Nullable
    public TextBlock getHelpText() {
        return helpText;
    }

    @Nonnull
    public String getJourneyId() {
        return journeyId;
    }

    @Nonnull
    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    @Nonnull
    public String getName() {
        return name;
    }

    @Nonnull
    public Price getPrice() {
        return price;
    }

    @Nonnull
    public Integer getProductId() {
        return productId;
    }

    @Nullable
    public String getProductStrapline() {
        return productStrapline;
    }

    @Nullable
    public TextBlock getPurchaseDisclaimer() {
        return purchaseDisclaimer;
    }

    /**
     * Returns the stored list reference, which the constructor did not pass through
     * ImmutableLists.copyOf.
     */
    @Nonnull
    public List<RiderTypeRestriction> getRiderTypeRestrictions() {
        return riderTypeRestrictions;
    }

    @Nullable
    public String getSubBrandId() {
        return subBrandId;
    }

    /**
     * Returns the stored field directly, with no further copyOf call on read, unlike
     * getAvailableViaStations.
     */
    @Nonnull
    public List<String> getTicketSymbols() {
        return ticketSymbols;
    }

    public boolean isAccountRequired() {
        return accountRequired;
    }

    public boolean isGiftable() {
        return giftable;
    }

    public boolean isPreActivation() {
        return preActivation;
    }

    public boolean isTicketless() {
        return ticketless;
    }

    /**
     * When built by the Factory, this is true only if the product reported a transaction fee above
     * zero.
     */
    public boolean mayHaveTransactionFee() {
        return mayHaveTransactionFee;
    }

    /**
     * Factory for creating {@link ProductSummary}s.
     */
    public static class Factory {

        /**
         * Source of the Station lookups used by convertStationList; the Factory holds no other
         * state.
         */
        private final StationsRepository stationsRepository;

        public Factory(StationsRepository stationsRepository) {
            this.stationsRepository = stationsRepository;
        }

        @Nonnull
        public ProductSummary create(@Nonnull final Product product) {
            // A null fee counts as no fee, so both null and 0 give false while a fee of 150 gives
            // true; the null check must come first because the comparison unboxes the value.
            final boolean hasTransactionFee = product.getTransactionFee() != null
                    && product.getTransactionFee() > 0;
            // The product is ticketless only when its fulfilment types contain an element equal to
            // the string TICKETLESS.
            final boolean isTicketless = product.getFulfilmentTypes().contains("TICKETLESS");

            return new ProductSummary(
                    product.isAccountRequired(),
                    product.getFareType(),
                    product.getHelpText(),
                    product.getId(),
                    product.getMaxQuantity(),
                    product.getName(),
                    product.getPrice(),
                    product.getPurchaseDisclaimer(),
                    product.getExternalProductReference(),
                    product.getJourneyId(),
                    convertStationList(product.getAvailableViaStationIds()),
                    product.getSubBrandId(),
                    product.getProductStrapline(),
                    product.getTicketSymbols(),
                    CollectionUtils.emptyIfNull(product.getFareBlocks()),
                    hasTransactionFee,
                    product.isPreActivation(),
                    isTicketless,
                    product.getRiderTypeRestrictions(),
                    product.isGiftable());
        }

        /**
         * Builds one summary per product in the collection's iteration order, presizing the result
         * to the input size. An empty collection yields an empty list, and each element makes its
         * own station lookups.
         */
        @Nonnull
        public List<ProductSummary> create(@Nonnull final Collection<Product> productList) {
            final List<ProductSummary> productSummaryList = new ArrayList<>(productList.size());

            for (final Product product : productList) {
                productSummaryList.add(create(product));
            }

            return productSummaryList;
        }


        /**
         * Resolves each id with getStationInstantly, which hands back a JobResult directly, and
         * keeps only results that succeeded with a non-null value, in input order. Ids that cannot
         * be resolved are skipped without error, so the result may be shorter than the input: for
         * ids 10, 20 and 30, if the lookup for 20 fails, the list holds only the stations for 10
         * and 30. The id list goes through CollectionUtils.emptyIfNull before iteration.
         */
        private List<Station> convertStationList(final List<Integer> stationIds) {

            final List<Station> stationList = new ArrayList<>();

            for (final Integer stationId : CollectionUtils.emptyIfNull(stationIds)) {

                final JobResult<StationInternal> stationInternalJobResult = stationsRepository
                        .getStationInstantly(stationId);

                // Both checks are needed because a result that did not fail can still carry a null
                // success value, and either case would break the getStation call below.
                if (stationInternalJobResult.hasFailed() ||
                        stationInternalJobResult.getSuccess() == null) {
                    continue;
                }

                stationList.add(stationInternalJobResult.getSuccess().getStation());
            }

            return stationList;
        }

    }


}
