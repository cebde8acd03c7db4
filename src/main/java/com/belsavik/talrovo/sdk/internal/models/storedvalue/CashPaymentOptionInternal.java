/*
 * Describes one way to pay in cash as an immutable value: a type string, a required lower and
 * upper Money limit, and three optional strings (a biller id, a UPC and a URL). The constructor
 * stores the values without checking that the lower limit lies below the upper one, so any such
 * ordering is up to whoever supplies them. equals and hashCode cover all six fields, and a null
 * optional field equals only another null.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.models.common.Money;

import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A cash payment option, e.g. paying at a store, within its limits.
 */
public class CashPaymentOptionInternal {

    @Nonnull private final String type;
    @Nonnull private final Money lowerLimit;
    @Nonnull private final Money upperLimit;
    /**
     * The three optional strings are independent, so any combination of them may be null.
     */
    @Nullable private final String billerId;
    @Nullable private final String upc;
    @Nullable private final String url;

    public CashPaymentOptionInternal(@Nonnull final String type,
            @Nonnull final Money lowerLimit,
            @Nonnull final Money upperLimit,
            @Nullable final String billerId,
            @Nullable final String upc,
            @Nullable final String url) {
        this.type = type;
        this.lowerLimit = lowerLimit;
        this.upperLimit = upperLimit;
        this.billerId = billerId;
        this.upc = upc;
        this.url = url;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Nonnull
    public Money getLowerLimit() {
        return lowerLimit;
    }

    @Nonnull
    public Money getUpperLimit() {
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

    @Nullable
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Using getClass keeps a subclass instance from equalling this class even when all six
        // fields match.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final CashPaymentOptionInternal that = (CashPaymentOptionInternal) o;
        return Objects.equals(type, that.type)
                && Objects.equals(lowerLimit, that.lowerLimit)
                && Objects.equals(upperLimit, that.upperLimit)
                && Objects.equals(billerId, that.billerId)
                && Objects.equals(upc, that.upc)
                && Objects.equals(url, that.url);
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields in the order equals compares them, so equal options always
        // share a hash code.
        return Objects.hash(type, lowerLimit, upperLimit, billerId, upc, url);
    }
}
