/*
 * Bundles the payment methods offered for a top-up: a new-card option, saved cards, web and cash
 * options, plus flags for 3DS and Google Pay support. Every field is final and set once in the
 * constructor, the getters expose them, and equality compares all six fields by value.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.models.purchase.Card;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentOption;
import com.belsavik.talrovo.sdk.models.purchase.WebPaymentOption;

import java.util.List;
import java.util.Objects;

public class TopUpPaymentOptions {

    private final boolean supports3ds;
    private final NewCardPaymentOption newCardPaymentOption;
    private final List<Card> savedCards;
    private final List<WebPaymentOption> webPaymentOptions;
    private final List<CashPaymentOption> cashPaymentOptions;
    private final boolean supportsGooglePay;

    /**
     * The three lists pass through ImmutableLists.copyOf and the getters return those stored
     * results; newCardPaymentOption is stored as given and carries no nullability annotation.
     */
    public TopUpPaymentOptions(
            final boolean supports3ds,
            final NewCardPaymentOption newCardPaymentOption,
            final List<Card> savedCards,
            final List<WebPaymentOption> webPaymentOptions,
            final List<CashPaymentOption> cashPaymentOptions,
            final boolean supportsGooglePay) {
        this.supports3ds = supports3ds;
        this.newCardPaymentOption = newCardPaymentOption;
        this.savedCards = ImmutableLists.copyOf(savedCards);
        this.webPaymentOptions = ImmutableLists.copyOf(webPaymentOptions);
        this.cashPaymentOptions = ImmutableLists.copyOf(cashPaymentOptions);
        this.supportsGooglePay = supportsGooglePay;
    }

    /**
     * Every field is compared, references through Objects.equals, so a null newCardPaymentOption
     * equals another null one; the getClass check stops subclass instances from matching.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final TopUpPaymentOptions that = (TopUpPaymentOptions) o;
        return supports3ds == that.supports3ds &&
                supportsGooglePay == that.supportsGooglePay &&
                Objects.equals(newCardPaymentOption, that.newCardPaymentOption) &&
                Objects.equals(savedCards, that.savedCards) &&
                Objects.equals(webPaymentOptions, that.webPaymentOptions) &&
                Objects.equals(cashPaymentOptions, that.cashPaymentOptions);
    }

    /**
     * Hashes the same six fields that equals compares, so equal option sets share a hash code.
     */
    @Override
    public int hashCode() {
        return Objects.hash(
                supports3ds,
                newCardPaymentOption,
                savedCards,
                webPaymentOptions,
                cashPaymentOptions,
                supportsGooglePay);
    }

    public List<CashPaymentOption> getCashPaymentOptions() {
        return cashPaymentOptions;
    }

    public NewCardPaymentOption getNewCardPaymentOption() {
        return newCardPaymentOption;
    }

    public List<Card> getSavedCards() {
        return savedCards;
    }

    public List<WebPaymentOption> getWebPaymentOptions() {
        return webPaymentOptions;
    }

    /**
     * These flag accessors lack the usual is prefix and report exactly the booleans passed to the
     * constructor.
     */
    public boolean supports3ds() {
        return supports3ds;
    }

    public boolean supportsGooglePay() {
        return supportsGooglePay;
    }
}
