package com.belsavik.talrovo.sdk.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class that holds all the necessary information to complete a purchase with a payment option
 * from Google Pay. Use the {@link GooglePayPaymentData#fromPaymentData(String)} factory method to
 * extract the information from a Google Pay PaymentData JSON object.
 *
 * See <a href="https://developers.google.com/pay/api/android/reference/object#PaymentData">the Google
 * Pay PaymentData documentation</a> for more info on the object from which the contained data is
 * extracted.
 */
public class GooglePayPaymentData implements PaymentData {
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
    private final String emailAddress;
    @Nonnull
    private final String googlePayToken;
    @Nonnull
    private final String network;

    public GooglePayPaymentData(
            @Nonnull final String cardholderName,
            @Nonnull final String addressLine1,
            @Nonnull final String city,
            @Nonnull final String state,
            @Nonnull final String postCode,
            @Nonnull final String countryCode,
            @Nonnull final String emailAddress,
            @Nonnull final String googlePayToken,
            @Nonnull final String network
    ) {
        this.cardholderName = cardholderName;
        this.addressLine1 = addressLine1;
        this.city = city;
        this.state = state;
        this.postCode = postCode;
        this.countryCode = countryCode;
        this.emailAddress = emailAddress;
        this.googlePayToken = googlePayToken;
        this.network = network;
    }

    /**
     * Extract all necessary payment data from the given JSON string as specified by
     * <a href="https://developers.google.com/pay/api/android/reference/object#PaymentData">the Google
     * Pay PaymentData documentation</a>.
     *
     * @param paymentDataJsonString A string representation of a PaymentData JSON object as sent from
     *                              the Google Pay client. See linked documentation for more info.
     * @return an object containing all necessary data to perform a purchase with Google Pay.
     * @throws JSONException if one of the expected field is missing.
     */
    @Nonnull
    public static GooglePayPaymentData fromPaymentData(@Nonnull final String paymentDataJsonString)
            throws JSONException {
        // Steps run in order and stop at the first missing required field, so the exception names
        // the first gap only.
        final JSONObject paymentData = new JSONObject(paymentDataJsonString);
        final JSONObject paymentMethod = paymentData.getJSONObject("paymentMethodData");
        final JSONObject tokenizationData = paymentMethod.getJSONObject("tokenizationData");
        final String googlePayToken = tokenizationData.getString("token");
        final String emailAddress = paymentData.getString("email");
        final JSONObject paymentInfo = paymentMethod.getJSONObject("info");
        // optString returns an empty string for a missing key. The card network and every billing
        // address field therefore come back as "" rather than null, which keeps the @Nonnull
        // getters true. Callers must treat "" as absent.
        final String network = paymentInfo.optString("cardNetwork");
        // The billingAddress object itself must be present even though every field inside it is
        // optional.
        final JSONObject billingAddress = paymentInfo.getJSONObject("billingAddress");
        final String cardholderName = billingAddress.optString("name");
        final String addressLine1 = billingAddress.optString("address1");
        final String city = billingAddress.optString("locality");
        final String state = billingAddress.optString("administrativeArea");
        final String postCode = billingAddress.optString("postalCode");
        final String countryCode = billingAddress.optString("countryCode");
        return new GooglePayPaymentData(
                cardholderName,
                addressLine1,
                city,
                state,
                postCode,
                countryCode,
                emailAddress,
                googlePayToken,
                network
        );
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final GooglePayPaymentData that = (GooglePayPaymentData) o;
        // Every field is @Nonnull and compared without null checks. An instance built directly
        // with a null argument makes equals throw.
        return cardholderName.equals(that.cardholderName) &&
               addressLine1.equals(that.addressLine1) &&
               city.equals(that.city) &&
               state.equals(that.state) &&
               postCode.equals(that.postCode) &&
               countryCode.equals(that.countryCode) &&
               emailAddress.equals(that.emailAddress) &&
               googlePayToken.equals(that.googlePayToken) &&
               network.equals(that.network);
    }

    @Override
    public int hashCode() {
        return Objects.hash(
                cardholderName,
                addressLine1,
                city,
                state,
                postCode,
                countryCode,
                emailAddress,
                googlePayToken,
                network
        );
    }

    @Nonnull
    public String getAddressLine1() {
        return addressLine1;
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

    @Nonnull
    @Override
    public String getEmailAddress() {
        return emailAddress;
    }

    @Nonnull
    public String getGooglePayToken() {
        return googlePayToken;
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
