/*
 * Holds the billing details, wallet token and card network for one Apple Pay payment as an
 * immutable value that implements PaymentData. The constructor stores its nine strings as given
 * and the getters hand them back. equals and hashCode both cover all nine strings, so two
 * instances built from equal strings behave the same as map keys or set members.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.models.purchase.PaymentData;

import java.util.Objects;

import javax.annotation.Nonnull;

public class ApplePayPaymentData implements PaymentData {

    @Nonnull
    private final String cardholderName;

    @Nonnull
    private final String addressLine1;

    @Nonnull
    private final String city;

    @Nonnull
    private final String state;

    @Nonnull
    private final String postCode;

    @Nonnull
    private final String countryCode;

    @Nonnull
    private final String applePayToken;

    @Nonnull
    private final String emailAddress;

    @Nonnull
    private final String network;

    public ApplePayPaymentData(
            @Nonnull final String cardholderName,
            @Nonnull final String addressLine1,
            @Nonnull final String city,
            @Nonnull final String state,
            @Nonnull final String postCode,
            @Nonnull final String countryCode,
            @Nonnull final String applePayToken,
            @Nonnull final String emailAddress,
            @Nonnull final String network) {
        this.cardholderName = cardholderName;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postCode = postCode;
        this.countryCode = countryCode;
        this.applePayToken = applePayToken;
        this.emailAddress = emailAddress;
        this.network = network;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain ApplePayPaymentData, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final ApplePayPaymentData that = (ApplePayPaymentData) o;

        return cardholderName.equals(that.cardholderName)
                && addressLine1.equals(that.addressLine1)
                && city.equals(that.city)
                && state.equals(that.state)
                && postCode.equals(that.postCode)
                && countryCode.equals(that.countryCode)
                && applePayToken.equals(that.applePayToken)
                && emailAddress.equals(that.emailAddress)
                && network.equals(that.network);
    }

    @Override
    public int hashCode() {
        // Hashes the same nine fields that equals compares, so equal objects always produce equal
        // hashes; a field added to one of the two methods must be added to the other.
        return Objects.hash(
                cardholderName, addressLine1, city, state, postCode, countryCode, applePayToken, emailAddress, network);
    }

    @Nonnull
    public String getAddressLine1() {
        return addressLine1;
    }

    @Nonnull
    public String getApplePayToken() {
        return applePayToken;
    }

    @Nonnull
    public String getCardholderName() {
        return cardholderName;
    }

    @Nonnull
    public String getCity() {
        return city;
    }

    @Nonnull
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * This is the only getter that overrides a PaymentData method, so code holding only the
     * interface can still read the email address.
     */
    @Nonnull
    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nonnull
    public String getNetwork() {
        return network;
    }

    @Nonnull
    public String getPostCode() {
        return postCode;
    }

    @Nonnull
    public String getState() {
        return state;
    }
}
