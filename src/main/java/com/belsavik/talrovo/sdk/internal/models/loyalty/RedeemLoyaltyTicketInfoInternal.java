/*
 * Bundles the data for a loyalty redemption: the redeemable products, the counters involved, the
 * origin and destination station ids and a request reference string. Fields are final and assigned
 * straight from the constructor arguments. The lists are kept as passed, so the getters return
 * those same list objects. Equality and hashing cover all five fields.
 */
package com.belsavik.talrovo.sdk.internal.models.loyalty;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class RedeemLoyaltyTicketInfoInternal {

    /**
     * Elements are RedeemableProductInternal, whose equals covers all five of its fields, so list
     * equality here depends on every product field.
     */
    @Nonnull private final List<RedeemableProductInternal> redeemableProductsInternal;
    @Nonnull private final List<LoyaltyCounterInternal> counters;
    @Nonnull private final Integer originStationId;
    @Nonnull private final Integer destinationStationId;
    @Nonnull private final String requestReference;

    public RedeemLoyaltyTicketInfoInternal(@Nonnull final List<RedeemableProductInternal> redeemableProductsInternal,
                                           @Nonnull final List<LoyaltyCounterInternal> counters,
                                           @Nonnull final Integer originStationId,
                                           @Nonnull final Integer destinationStationId,
                                           @Nonnull final String requestReference) {
        this.redeemableProductsInternal = redeemableProductsInternal;
        this.counters = counters;
        this.originStationId = originStationId;
        this.destinationStationId = destinationStationId;
        this.requestReference = requestReference;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        RedeemLoyaltyTicketInfoInternal that = (RedeemLoyaltyTicketInfoInternal) obj;
        // Both lists compare element by element in order, so the same products or counters in a
        // different order make the objects unequal; the station ids compare as Integer values, not
        // by reference.
        return Objects.equals(redeemableProductsInternal, that.redeemableProductsInternal) &&
                Objects.equals(counters, that.counters) &&
                Objects.equals(originStationId, that.originStationId) &&
                Objects.equals(destinationStationId, that.destinationStationId) &&
                Objects.equals(requestReference, that.requestReference);
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, so equal instances hash alike.
        return Objects.hash(
                redeemableProductsInternal,
                counters,
                originStationId,
                destinationStationId,
                requestReference);
    }

    @Nonnull public List<LoyaltyCounterInternal> getCounters() {
        return counters;
    }

    @Nonnull public Integer getDestinationStationId() {
        return destinationStationId;
    }

    @Nonnull public Integer getOriginStationId() {
        return originStationId;
    }

    @Nonnull public List<RedeemableProductInternal> getRedeemableProductsInternal() {
        return redeemableProductsInternal;
    }

    @Nonnull public String getRequestReference() {
        return requestReference;
    }
}
