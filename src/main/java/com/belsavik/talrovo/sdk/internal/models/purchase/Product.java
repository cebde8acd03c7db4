/*
 * Describes a purchasable product: identifiers, name and price, fare and rider data, text blocks,
 * feature and identity requirements, and several flags. The constructor assigns its twenty-four
 * arguments to fields. It passes two lists through ImmutableLists.nullableCopyOf and stores
 * everything else as given, and the getters return the stored values. equals and hashCode cover
 * all twenty-four fields, so any difference, even in help text or strapline, makes two products
 * unequal.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.common.TextBlock;
import com.belsavik.talrovo.sdk.models.purchase.RiderTypeRestriction;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class Product {

    private final boolean accountRequired;

    /**
     * Carries no null mark. The constructor passes it through ImmutableLists.nullableCopyOf, which
     * is used only here and for requiredIdentityInformation.
     */
    private final List<Integer> availableViaStationIds;

    @Nonnull
    private final String externalProductReference;

    private final String fareType;

    @Nonnull
    private final List<String> fulfilmentTypes;

    private final TextBlock helpText;

    /**
     * An Integer rather than an int, so it can hold null. equals compares it by value through
     * Objects.equals, not by reference.
     */
    private final Integer id;

    private final String journeyId;

    private final Integer maxQuantity;

    private final String name;

    private final Price price;

    private final TextBlock purchaseDisclaimer;

    private final List<RequiredIdentityInformation> requiredIdentityInformation;

    private final Integer riderType;

    @Nonnull
    private final List<RiderTypeRestriction> riderTypeRestrictions;

    private final Integer tariffVersion;

    /**
     * An Integer here, whereas FinalisedOrderInternal holds its transactionFee as a Price, so the
     * two values are not directly interchangeable.
     */
    private final Integer transactionFee;

    private final List<String> requiresFeature;

    private final String productStrapline;

    private final List<String> ticketSymbols;

    private final boolean preActivation;

    private final String subBrandId;

    private final boolean giftable;

    /**
     * Stored as the caller's list with no copy step, as are fulfilmentTypes,
     * riderTypeRestrictions, requiresFeature and ticketSymbols. Later changes to any of these
     * lists show up in this product and alter its equality and hash.
     */
    @Nonnull
    private final List<Integer> fareBlocks;

    /**
     * Argument order differs from field order: subBrandId follows riderType, and fareBlocks,
     * preActivation, fulfilmentTypes, riderTypeRestrictions and giftable come last, so positional
     * callers must follow this signature. Only externalProductReference, fareBlocks,
     * fulfilmentTypes and riderTypeRestrictions are marked non-null, and none of them is checked.
     */
    public Product(
            final boolean accountRequired,
            final List<Integer> availableViaStationIds,
            @Nonnull final String externalProductReference,
            final String fareType,
            final TextBlock helpText,
            final Integer id,
            final String journeyId,
            final Integer maxQuantity,
            final String name,
            final Price price,
            final TextBlock purchaseDisclaimer,
            final List<RequiredIdentityInformation> requiredIdentityInformation,
            final Integer riderType,
            final String subBrandId,
            final Integer tariffVersion,
            final Integer transactionFee,
            final List<String> requiresFeature,
            final String productStrapline,
            final List<String> ticketSymbols,
            @Nonnull final List<Integer> fareBlocks,
            final boolean preActivation,
            @Nonnull final List<String> fulfilmentTypes,
            @Nonnull final List<RiderTypeRestriction> riderTypeRestrictions,
            final boolean giftable) {
        this.accountRequired = accountRequired;
        this.availableViaStationIds = ImmutableLists.nullableCopyOf(availableViaStationIds);
        this.fareType = fareType;
        this.helpText = helpText;
        this.id = id;
        this.journeyId = journeyId;
        this.maxQuantity = maxQuantity;
        this.name = name;
        this.price = price;
        this.purchaseDisclaimer = purchaseDisclaimer;
        this.requiredIdentityInformation = ImmutableLists.nullableCopyOf(requiredIdentityInformation);
        this.riderType = riderType;
        this.subBrandId = subBrandId;
        this.tariffVersion = tariffVersion;
        this.transactionFee = transactionFee;
        this.externalProductReference = externalProductReference;
        this.requiresFeature = requiresFeature;
        this.productStrapline = productStrapline;
        this.ticketSymbols = ticketSymbols;
        this.fareBlocks = fareBlocks;
        this.preActivation = preActivation;
        this.fulfilmentTypes = fulfilmentTypes;
        this.riderTypeRestrictions = riderTypeRestrictions;
        this.giftable = giftable;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final Product product = (Product) o;

        // Objects.equals is used even for the three boolean fields, which autoboxes them. For the
        // Integer fields it compares values, so two products with id 500 match even when their
        // Integer objects are distinct instances.
        return Objects.equals(accountRequired, product.accountRequired)
                && Objects.equals(availableViaStationIds, product.availableViaStationIds)
                && Objects.equals(externalProductReference, product.externalProductReference)
                && Objects.equals(fareType, product.fareType)
                && Objects.equals(helpText, product.helpText)
                && Objects.equals(id, product.id)
                && Objects.equals(journeyId, product.journeyId)
                && Objects.equals(maxQuantity, product.maxQuantity)
                && Objects.equals(name, product.name)
                && Objects.equals(price, product.price)
                && Objects.equals(purchaseDisclaimer, product.purchaseDisclaimer)
                && Objects.equals(requiredIdentityInformation, product.requiredIdentityInformation)
                && Objects.equals(riderType, product.riderType)
                && Objects.equals(subBrandId, product.subBrandId)
                && Objects.equals(tariffVersion, product.tariffVersion)
                && Objects.equals(transactionFee, product.transactionFee)
                && Objects.equals(requiresFeature, product.requiresFeature)
                && Objects.equals(productStrapline, product.productStrapline)
                && Objects.equals(ticketSymbols, product.ticketSymbols)
                && Objects.equals(fareBlocks, product.fareBlocks)
                && Objects.equals(preActivation, product.preActivation)
                && Objects.equals(fulfilmentTypes, product.fulfilmentTypes)
                && Objects.equals(riderTypeRestrictions, product.riderTypeRestrictions)
                && Objects.equals(giftable, product.giftable);
    }

    @Override
    public int hashCode() {
        // Hashes the same twenty-four fields that equals compares, so equal products get equal
        // hashes; a field added to one of these methods must be added to the other.
        return Objects.hash(
                accountRequired,
                availableViaStationIds,
                externalProductReference,
                fareType,
                helpText,
                id,
                journeyId,
                maxQuantity,
                name,
                price,
                purchaseDisclaimer,
                requiredIdentityInformation,
                riderType,
                subBrandId,
                tariffVersion,
                transactionFee,
                requiresFeature,
                productStrapline,
                ticketSymbols,
                fareBlocks,
                preActivation,
                fulfilmentTypes,
                riderTypeRestrictions,
                giftable);
    }

    /**
     * Returns whatever the constructor stored after ImmutableLists.nullableCopyOf. The getter
     * carries no null mark, so callers should check it before iterating.
     */
    public List<Integer> getAvailableViaStationIds() {
        return availableViaStationIds;
    }

    @Nonnull
    public String getExternalProductReference() {
        return externalProductReference;
    }

    @Nonnull
    public List<Integer> getFareBlocks() {
        return fareBlocks;
    }

    public String getFareType() {
        return fareType;
    }

    @Nonnull
    public List<String> getFulfilmentTypes() {
        return fulfilmentTypes;
    }

    public TextBlock getHelpText() {
        return helpText;
    }

    /**
     * Returns an Integer, so assigning it to an int throws NullPointerException when the id is
     * null. The same applies to the other Integer getters.
     */
    public Integer getId() {
        return id;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public Integer getMaxQuantity() {
        return maxQuantity;
    }

    public String getName() {
        return name;
    }

    public Price getPrice() {
        return price;
    }

    public String getProductStrapline() {
        return productStrapline;
    }

    public TextBlock getPurchaseDisclaimer() {
        return purchaseDisclaimer;
    }

    public List<RequiredIdentityInformation> getRequiredIdentityInformation() {
        return requiredIdentityInformation;
    }

    public List<String> getRequiresFeature() {
        return requiresFeature;
    }

    public Integer getRiderType() {
        return riderType;
    }

    @Nonnull
    public List<RiderTypeRestriction> getRiderTypeRestrictions() {
        return riderTypeRestrictions;
    }

    public String getSubBrandId() {
        return subBrandId;
    }

    public Integer getTariffVersion() {
        return tariffVersion;
    }

    public List<String> getTicketSymbols() {
        return ticketSymbols;
    }

    public Integer getTransactionFee() {
        return transactionFee;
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
}
