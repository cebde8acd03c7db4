/*
 * Describes one product that can be redeemed, identified by a numeric product id, a journey id and
 * a product reference, along with its fare type and name. It is an immutable value: the
 * constructor sets five final fields, the getters return them unchanged, and equals and hashCode
 * compare all five, so duplicate products collapse into one entry in hash-based collections.
 */
package com.belsavik.talrovo.sdk.internal.models.loyalty;

import java.util.Objects;

import javax.annotation.Nonnull;

public class RedeemableProductInternal {

    /**
     * Boxed Integer rather than int, so equals relies on Objects.equals for a value comparison;
     * for example, productId 1000 built twice still matches.
     */
    @Nonnull private final Integer productId;
    @Nonnull private final String journeyId;
    @Nonnull private final String productReference;
    @Nonnull private final String fareType;
    @Nonnull private final String name;

    public RedeemableProductInternal(@Nonnull final Integer productId,
                                     @Nonnull final String journeyId,
                                     @Nonnull final String productReference,
                                     @Nonnull final String fareType,
                                     @Nonnull final String name) {
        this.productId = productId;
        this.journeyId = journeyId;
        this.productReference = productReference;
        this.fareType = fareType;
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RedeemableProductInternal that = (RedeemableProductInternal) obj;
        return Objects.equals(productId, that.productId) &&
                Objects.equals(journeyId, that.journeyId) &&
                Objects.equals(productReference, that.productReference) &&
                Objects.equals(fareType, that.fareType) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        // Objects.hash combines the fields in argument order over the same field set that equals
        // uses.
        return Objects.hash(productId, journeyId, productReference, fareType, name);
    }

    @Nonnull public String getFareType() {
        return fareType;
    }

    @Nonnull public String getJourneyId() {
        return journeyId;
    }

    @Nonnull public String getName() {
        return name;
    }

    @Nonnull public Integer getProductId() {
        return productId;
    }

    @Nonnull public String getProductReference() {
        return productReference;
    }
}
