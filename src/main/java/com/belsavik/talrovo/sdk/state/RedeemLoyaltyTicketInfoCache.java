/*
 * Keeps RedeemLoyaltyTicketInfoInternal entries in a concurrent map keyed by request reference. A
 * lookup with the same reference returns the stored entry until clearCache empties the map.
 */
package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Cache RedeemLoyaltyTicketInfoInternal.
 */
public class RedeemLoyaltyTicketInfoCache {

    private final ConcurrentHashMap<String, RedeemLoyaltyTicketInfoInternal> redeemLoyaltyTicketInfoMap =
            new ConcurrentHashMap<>();

    public void addRedeemLoyaltyTicketInfoInternal(
            @Nonnull final RedeemLoyaltyTicketInfoInternal redeemLoyaltyTicketInfoInternal) {
        Objects.requireNonNull(
                redeemLoyaltyTicketInfoInternal, "redeemLoyaltyTicketInfoInternal cannot be null");
        // A second entry with the same request reference replaces the first. ConcurrentHashMap
        // throws NullPointerException if getRequestReference returns null.
        redeemLoyaltyTicketInfoMap
                .put(redeemLoyaltyTicketInfoInternal.getRequestReference(), redeemLoyaltyTicketInfoInternal);
    }

    @Nullable
    public RedeemLoyaltyTicketInfoInternal getRedeemLoyaltyTicketInfoInternal(
            @Nonnull final String requestReference) {
        Objects.requireNonNull(requestReference, "requestReference cannot be null");
        // Returns null when nothing is stored under this reference, including after clearCache.
        return redeemLoyaltyTicketInfoMap.get(requestReference);
    }


    public void clearCache() {
        redeemLoyaltyTicketInfoMap.clear();
    }
}
