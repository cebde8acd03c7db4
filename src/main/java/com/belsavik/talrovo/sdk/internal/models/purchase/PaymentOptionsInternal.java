/*
 * Describes the ways an order can be paid: a new card, saved cards, web options, stored value,
 * split payment, Apple Pay networks, Google Pay and cash, plus two capability flags. savedCards,
 * webPaymentOptions and applePaySupportedNetworks pass through ImmutableLists.copyOf during
 * construction. cashPaymentOptions and the single-object options are stored as given. All fields
 * except supports3ds are final; supports3ds can be changed through setSupports3ds, and because it
 * takes part in equals and hashCode, changing it alters both.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.CashPaymentOptionInternal;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.talrovo.sdk.models.purchase.SplitPaymentOptions;
import com.belsavik.talrovo.sdk.models.purchase.WebPaymentOption;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class PaymentOptionsInternal {

    @Nullable
    private final NewCardPaymentOption newCardPaymentOption;

    @Nonnull
    private final List<Card> savedCards;

    @Nonnull
    private final List<WebPaymentOption> webPaymentOptions;

    @Nullable
    private final StoredValueInfo storedValueInfo;

    @Nullable
    private final SplitPaymentOptions splitPaymentOptions;

    @Nonnull
    private final List<String> applePaySupportedNetworks;

    @Nullable
    private final GooglePayPaymentOptionInternal googlePayPaymentOptionInternal;

    @Nonnull
    private final List<CashPaymentOptionInternal> cashPaymentOptions;

    /**
     * The only mutable field. If it is flipped after the object has been used as a HashMap key or
     * HashSet member, the entry sits under its old hash and lookups no longer find it.
     */
    private boolean supports3ds;

    private final boolean supportsStoredValue;

    /**
     * The two boolean flags come first, ahead of the options. cashPaymentOptions is assigned
     * directly, without the ImmutableLists.copyOf step used for the other three lists, so it stays
     * the caller's list.
     */
    public PaymentOptionsInternal(
            final boolean supports3ds,
            final boolean supportsStoredValue,
            @Nullable final NewCardPaymentOption newCardPaymentOption,
            @Nonnull final List<Card> savedCards,
            @Nonnull final List<WebPaymentOption> webPaymentOptions,
            @Nullable final StoredValueInfo storedValueInfo,
            @Nullable final SplitPaymentOptions splitPaymentOptions,
            @Nonnull final List<String> applePaySupportedNetworks,
            @Nullable final GooglePayPaymentOptionInternal googlePayPaymentOptionInternal,
            @Nonnull final List<CashPaymentOptionInternal> cashPaymentOptions) {
        this.supports3ds = supports3ds;
        this.supportsStoredValue = supportsStoredValue;
        this.newCardPaymentOption = newCardPaymentOption;
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        this.storedValueInfo = storedValueInfo;
        this.splitPaymentOptions = splitPaymentOptions;
        this.applePaySupportedNetworks = ImmutableLists.copyOf(applePaySupportedNetworks);
        this.googlePayPaymentOptionInternal = googlePayPaymentOptionInternal;
        this.cashPaymentOptions = cashPaymentOptions;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final PaymentOptionsInternal that = (PaymentOptionsInternal) o;

        // The two flags compare with ==. Every reference field goes through Objects.equals, so a
        // null on both sides counts as a match.
        return supports3ds == that.supports3ds
                && supportsStoredValue == that.supportsStoredValue
                && Objects.equals(newCardPaymentOption, that.newCardPaymentOption)
                && Objects.equals(savedCards, that.savedCards)
                && Objects.equals(webPaymentOptions, that.webPaymentOptions)
                && Objects.equals(storedValueInfo, that.storedValueInfo)
                && Objects.equals(splitPaymentOptions, that.splitPaymentOptions)
                && Objects.equals(applePaySupportedNetworks, that.applePaySupportedNetworks)
                && Objects.equals(googlePayPaymentOptionInternal, that.googlePayPaymentOptionInternal)
                && Objects.equals(cashPaymentOptions, that.cashPaymentOptions);
    }

    @Override
    public int hashCode() {
        // Objects.hash boxes the two booleans and hashes the same ten fields that equals compares.
        return Objects.hash(
                supports3ds,
                supportsStoredValue,
                newCardPaymentOption,
                savedCards,
                webPaymentOptions,
                storedValueInfo,
                splitPaymentOptions,
                applePaySupportedNetworks,
                googlePayPaymentOptionInternal,
                cashPaymentOptions);
    }

    @Nonnull
    public List<String> getApplePaySupportedNetworks() {
        return applePaySupportedNetworks;
    }

    @Nonnull
    public List<CashPaymentOptionInternal> getCashPaymentOptions() {
        return cashPaymentOptions;
    }

    @Nullable
    public GooglePayPaymentOptionInternal getGooglePayPaymentOptionInternal() {
        return googlePayPaymentOptionInternal;
    }

    @Nullable
    public NewCardPaymentOption getNewCardPaymentOption() {
        return newCardPaymentOption;
    }

    @Nonnull
    public List<Card> getSavedCards() {
        return savedCards;
    }

    @Nullable
    public SplitPaymentOptions getSplitPaymentOptions() {
        return splitPaymentOptions;
    }

    @Nullable
    public StoredValueInfo getStoredValueInfo() {
        return storedValueInfo;
    }

    @Nonnull
    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }

    /**
     * Changes the hash of this object and of any FinalisedOrderInternal that holds it. Call it
     * before either is stored in a hash-based collection.
     */
    public void setSupports3ds(final boolean supports3ds) {
        this.supports3ds = supports3ds;
    }

    /**
     * Reads the current value, which can differ from the constructor argument once setSupports3ds
     * has been called.
     */
    public boolean supports3ds() {
        return supports3ds;
    }

    public boolean supportsStoredValue() {
        return supportsStoredValue;
    }
}
