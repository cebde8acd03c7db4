/*
 * Records one sub-entry of a WEBPAYMENTS or CASH payment option, with all eight fields nullable so
 * each entry fills only what it has. Equality compares all eight by value, with null matching
 * null, and hashing uses the same eight fields, so equal subitems always hash alike.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * One entry of a WEBPAYMENTS or CASH payment option.
 */
public class PaymentOptionSubitem {

    @Nullable private final String label;
    @Nullable private final String sessionId;
    @Nullable private final String type;
    @Nullable private final String url;
    /**
     * Boxed Longs so a missing limit is null rather than 0; the constructor stores both limits
     * without comparing them, so code that relies on lowerLimit being no greater than upperLimit
     * must check that itself.
     */
    @Nullable private final Long lowerLimit;
    @Nullable private final Long upperLimit;
    @Nullable private final String billerId;
    @Nullable private final String upc;

    public PaymentOptionSubitem(@Nullable final String label,
            @Nullable final String sessionId,
            @Nullable final String type,
            @Nullable final String url,
            @Nullable final Long lowerLimit,
            @Nullable final Long upperLimit,
            @Nullable final String billerId,
            @Nullable final String upc) {
        this.label = label;
        this.sessionId = sessionId;
        this.type = type;
        this.url = url;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.billerId = billerId;
        this.upc = upc;
    }

    @Nullable
    public String getLabel() {
        return label;
    }

    @Nullable
    public String getSessionId() {
        return sessionId;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getUrl() {
        return url;
    }

    @Nullable
    public Long getLowerLimit() {
        return lowerLimit;
    }

    @Nullable
    public Long getUpperLimit() {
        return upperLimit;
    }

    @Nullable
    public String getBillerId() {
        return billerId;
    }

    @Nullable
    public String getUpc() {
        return upc;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final PaymentOptionSubitem that = (PaymentOptionSubitem) o;
        // Objects.equals on the Long limits compares values, so a limit of 1000 boxed twice still
        // matches, where == on Long would fail outside the small cached range.
        return Objects.equals(label, that.label)
                && Objects.equals(sessionId, that.sessionId)
                && Objects.equals(type, that.type)
                && Objects.equals(url, that.url)
                && Objects.equals(lowerLimit, that.lowerLimit)
                && Objects.equals(upperLimit, that.upperLimit)
                && Objects.equals(billerId, that.billerId)
                && Objects.equals(upc, that.upc);
    }

    @Override
    public int hashCode() {
        // Uses the same eight fields as equals; null fields hash as 0 inside Objects.hash.
        return Objects.hash(label, sessionId, type, url, lowerLimit, upperLimit, billerId, upc);
    }
}
