/*
 * Gathers the payment choices offered for an order as one immutable value: two support flags, a
 * new-card option, the saved Card entries, web payment options, stored-value details,
 * split-payment options and a Google Pay option. In the constructor both lists pass through
 * ImmutableLists, and the other values are stored as given. FinalisedOrder holds one of these, and
 * equality covers all eight fields.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.storedvalue.StoredValueInfo;

import java.util.List;
import java.util.Objects;

public class PaymentOptions {
    private final boolean supports3ds;
    private final boolean supportsStoredValue;
    private final NewCardPaymentOption newCardPaymentOption;
    private final List<Card> savedCards;
    private final List<WebPaymentOption> webPaymentOptions;
    private final StoredValueInfo storedValueInfo;
    private final SplitPaymentOptions splitPaymentOptions;
    private final GooglePayPaymentOption googlePayPaymentOption;

    public PaymentOptions(
            final boolean supports3ds,
            final boolean supportsStoredValue,
            final NewCardPaymentOption newCardPaymentOption,
            final List<Card> savedCards,
            final List<WebPaymentOption> webPaymentOptions,
            final StoredValueInfo storedValueInfo,
            final SplitPaymentOptions splitPaymentOptions,
            final GooglePayPaymentOption googlePayPaymentOption) {
        this.supports3ds = supports3ds;
        this.supportsStoredValue = supportsStoredValue;
        this.newCardPaymentOption = newCardPaymentOption;
        // The values returned by ImmutableLists.copyOf become the fields, and the two list getters
        // return them as stored.
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        this.storedValueInfo = storedValueInfo;
        this.splitPaymentOptions = splitPaymentOptions;
        this.googlePayPaymentOption = googlePayPaymentOption;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final PaymentOptions that = (PaymentOptions) o;
        // Every object field goes through Objects.equals, so unlike FinalisedOrder none of them
        // has to be non-null for a comparison, and two nulls count as equal.
        return supports3ds == that.supports3ds &&
               supportsStoredValue == that.supportsStoredValue &&
               Objects.equals(newCardPaymentOption, that.newCardPaymentOption) &&
               Objects.equals(savedCards, that.savedCards) &&
               Objects.equals(webPaymentOptions, that.webPaymentOptions) &&
               Objects.equals(storedValueInfo, that.storedValueInfo) &&
               Objects.equals(splitPaymentOptions, that.splitPaymentOptions) &&
               Objects.equals(googlePayPaymentOption, that.googlePayPaymentOption);
    }

    @Override
    public int hashCode() {
        // Hashes the same eight fields as equals and boxes the two booleans, so equal option sets
        // always hash alike.
        return Objects.hash(supports3ds, supportsStoredValue, newCardPaymentOption, savedCards,
                webPaymentOptions, storedValueInfo, splitPaymentOptions, googlePayPaymentOption);
    }

    public GooglePayPaymentOption getGooglePayPaymentOption() {
        return googlePayPaymentOption;
    }

    public NewCardPaymentOption getNewCardPaymentOption() {
        return newCardPaymentOption;
    }

    public List<Card> getSavedCards() {
        return savedCards;
    }

    public SplitPaymentOptions getSplitPaymentOptions() {
        return splitPaymentOptions;
    }

    public StoredValueInfo getStoredValueInfo() {
        return storedValueInfo;
    }

    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }

    /**
     * Returns the flag exactly as it was passed to the constructor; nothing else in this class
     * sets or derives it.
     */
    public boolean supports3ds() {
        return supports3ds;
    }

    public boolean supportsStoredValue() {
        return supportsStoredValue;
    }
}
