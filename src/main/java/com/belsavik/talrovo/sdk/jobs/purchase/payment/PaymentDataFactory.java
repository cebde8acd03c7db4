/*
 * Turns payment data handed to the SDK into the internal payment models used for a purchase. It
 * also rebuilds "secure" new-card and saved-card data as ordinary data by reading the card number
 * and security code from encrypted memory storage, keyed by order ID. The usual path is a Card1 or
 * Card2 wrapper, then the private converter, then convertCardPaymentDataToPaymentModel, which
 * yields a NewCard or SavedCard. The Card1/Card2 flag picks which of two storage slots is read.
 * The only shared state is the injected storage, which this class only reads, so the values for an
 * order must be stored before a secure conversion is attempted.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.purchase.Address;
import com.belsavik.talrovo.sdk.internal.models.purchase.ApplePayPaymentData;
import com.belsavik.talrovo.sdk.internal.models.purchase.NewCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentModel;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCard;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.talrovo.sdk.platform.storage.PlatformEncryptedMemoryStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import javax.annotation.Nonnull;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDataFactory {

    /**
     * Read-only source for the card number and security code of each order; nothing in this class
     * writes to it.
     */
    private final @Nonnull PlatformEncryptedMemoryStorage encryptedMemoryStorage;

    public PaymentDataFactory(@Nonnull final PlatformEncryptedMemoryStorage encryptedMemoryStorage) {
        this.encryptedMemoryStorage = encryptedMemoryStorage;
    }

    @Nonnull
    public PaymentModel convertCardPaymentDataToPaymentModel(final PaymentData paymentData)
        throws PaymentDataException {
        // Defaults the flag to false, so models built through this overload are never marked as
        // Card1.
        return convertCardPaymentDataToPaymentModel(paymentData, false);
    }

    @Nonnull
    public PaymentModel convertCardPaymentDataToPaymentModel(
        final PaymentData paymentData,
        final boolean processAsCard1
    ) throws PaymentDataException {
        // Dispatch is by runtime type, and the first matching branch wins. A null argument fails
        // every instanceof test and reaches the final else, where paymentData.getClass() raises
        // NullPointerException rather than PaymentDataException.
        if (paymentData instanceof NewCardPaymentData) {
            final NewCardPaymentData newCardPaymentData = (NewCardPaymentData) paymentData;

            // The five billing fields are grouped into one Address, and the caller's flag is
            // passed through unchanged. Argument order must match the NewCard constructor, because
            // several neighbouring parameters are Strings and a swap would still compile.
            return new NewCard(
                newCardPaymentData.getCardholderName(),
                newCardPaymentData.getFirstName(),
                newCardPaymentData.getLastName(),
                newCardPaymentData.getFullPAN(),
                newCardPaymentData.getCardExpiryDate(),
                newCardPaymentData.getSecurityCode(),
                new Address(
                    newCardPaymentData.getAddressLine1(),
                    newCardPaymentData.getCity(),
                    newCardPaymentData.getState(),
                    newCardPaymentData.getPostalCode(),
                    newCardPaymentData.getCountryCode()
                ),
                newCardPaymentData.getShouldSave(),
                processAsCard1
            );
        } else if (paymentData instanceof SavedCardPaymentData) {
            final SavedCardPaymentData savedCardPaymentData = (SavedCardPaymentData) paymentData;

            // Only the token and security code reach the model; the email address on the
            // saved-card data is not copied.
            return new SavedCard(
                savedCardPaymentData.getToken(),
                savedCardPaymentData.getSecurityCode(),
                processAsCard1
            );
        } else if (paymentData instanceof ApplePayPaymentData) {
            final ApplePayPaymentData applePayPaymentData = (ApplePayPaymentData) paymentData;

            // Apple Pay data is passed on as a SavedCard object holding its JSON.
            try {
                // With org.json, putting a null value removes the key instead of storing JSON
                // null. So a wallet field whose getter returns null is simply absent from the
                // serialized object.
                final JSONObject applePayJSON = new JSONObject();
                applePayJSON.put("cardholderName", applePayPaymentData.getCardholderName());
                applePayJSON.put("addressLine1", applePayPaymentData.getAddressLine1());
                applePayJSON.put("city", applePayPaymentData.getCity());
                applePayJSON.put("state", applePayPaymentData.getState());
                // The key spellings differ between the two wallets, and anything parsing the JSON
                // must use each one's own keys: "postCode" and "applePayToken" here, "postcode"
                // and "token" for Google Pay.
                applePayJSON.put("postCode", applePayPaymentData.getPostCode());
                applePayJSON.put("countryCode", applePayPaymentData.getCountryCode());
                applePayJSON.put("applePayToken", applePayPaymentData.getApplePayToken());
                applePayJSON.put("network", applePayPaymentData.getNetwork());

                // The JSON string takes the place of the saved-card token, with no security code.
                // The flag is hard-coded to false whatever processAsCard1 was, so wallet payments
                // are never marked as Card1.
                return new SavedCard(applePayJSON.toString(), null, false);
            } catch (final JSONException exception) {
                // The JSONException is wrapped so that callers only have to handle
                // PaymentDataException. The message names the runtime class of the input.
                throw new PaymentDataException("Cannot convert " + paymentData.getClass() + " to PaymentModel: " + exception.getLocalizedMessage());
            }
        } else if (paymentData instanceof GooglePayPaymentData) {
            final GooglePayPaymentData googlePayPaymentData = (GooglePayPaymentData) paymentData;

            // Google Pay data is passed on as a SavedCard object holding its JSON.
            try {
                final JSONObject googlePayJson = new JSONObject();
                googlePayJson.put("cardholderName", googlePayPaymentData.getCardholderName());
                googlePayJson.put("addressLine1", googlePayPaymentData.getAddressLine1());
                googlePayJson.put("city", googlePayPaymentData.getCity());
                googlePayJson.put("state", googlePayPaymentData.getState());
                // Unlike the Apple Pay object, this one also carries the email address.
                googlePayJson.put("postcode", googlePayPaymentData.getPostCode());
                googlePayJson.put("countryCode", googlePayPaymentData.getCountryCode());
                googlePayJson.put("token", googlePayPaymentData.getGooglePayToken());
                googlePayJson.put("email", googlePayPaymentData.getEmailAddress());
                googlePayJson.put("network", googlePayPaymentData.getNetwork());

                return new SavedCard(googlePayJson.toString(), null, false);
            } catch (final JSONException exception) {
                throw new PaymentDataException("Cannot convert " + paymentData.getClass() + " to PaymentModel: " + exception.getLocalizedMessage());
            }
        } else {
            // Types outside the four handled here, including the Secure* variants, end up here.
            // They must first pass through the secure conversion below.
            throw new PaymentDataException("Cannot convert " + paymentData.getClass() + " to PaymentModel.");
        }
    }

    /**
     * Convert a Secure PaymentData object into a non-secure PaymentData object.
     * This will make use of the data stored in PlatformEncryptedMemoryStorage to "de-secure" the data.
     *
     * @param securePaymentData The secure PaymentData object given to the SDK.
     * @param orderId The Order ID being purchased. This is used to extract the decrypted data.
     * @return The equivalent PaymentData object that is non-secure.
     * @throws PaymentDataException Thrown if the encrypted memory storage cannot be de-secured.
     */
    @Nonnull
    public PaymentData convertSecurePaymentDataToPaymentDataForCard1(
        @Nonnull final PaymentData securePaymentData,
        @Nonnull final String orderId
    ) throws PaymentDataException {
        // Reads the Card1 slots of encrypted storage for this order.
        return convertSecurePaymentDataToPaymentData(securePaymentData, orderId, true);
    }

    /**
     * Convert a Secure PaymentData object into a non-secure PaymentData object.
     * This will make use of the data stored in PlatformEncryptedMemoryStorage to "de-secure" the data.
     *
     * @param securePaymentData The secure PaymentData object given to the SDK.
     * @param orderId The Order ID being purchased. This is used to extract the decrypted data.
     * @return The equivalent PaymentData object that is non-secure.
     * @throws PaymentDataException Thrown if the encrypted memory storage cannot be de-secured.
     */
    @Nonnull
    public PaymentData convertSecurePaymentDataToPaymentDataForCard2(@Nonnull final PaymentData securePaymentData, @Nonnull final String orderId) throws PaymentDataException {
        // Reads the Card2 slots; otherwise identical to the Card1 path.
        return convertSecurePaymentDataToPaymentData(securePaymentData, orderId, false);
    }

    @Nonnull
    private PaymentData convertSecurePaymentDataToPaymentData(
        @Nonnull final PaymentData securePaymentData,
        @Nonnull final String orderId,
        final boolean isProcessingAsCard1
    ) throws PaymentDataException {
        // For a new card, both the card number and the security code come from storage, and every
        // other field is copied from the secure object. The card number is fetched first, so when
        // both are missing the error reports the card number.
        if (securePaymentData instanceof SecureNewCardPaymentData) {
            final SecureNewCardPaymentData secureNewCardPaymentData = (SecureNewCardPaymentData) securePaymentData;

            final String securePAN = getSecurePaymentCardNumber(orderId, isProcessingAsCard1);
            final String secureSecurityCode = getSecureSecurityCode(orderId, isProcessingAsCard1);

            // The result is a plain NewCardPaymentData, which convertCardPaymentDataToPaymentModel
            // can then turn into a NewCard.
            return new NewCardPaymentData.Builder()
                .setCardholderName(secureNewCardPaymentData.getCardholderName())
                .setFirstName(secureNewCardPaymentData.getFirstName())
                .setLastName(secureNewCardPaymentData.getLastName())
                .setAddressLine1(secureNewCardPaymentData.getAddressLine1())
                .setCity(secureNewCardPaymentData.getCity())
                .setState(secureNewCardPaymentData.getState())
                .setPostalCode(secureNewCardPaymentData.getPostalCode())
                .setCountryCode(secureNewCardPaymentData.getCountryCode())
                .setFullPAN(securePAN)
                .setSecurityCode(secureSecurityCode)
                .setCardExpiryDate(secureNewCardPaymentData.getCardExpiryDate())
                .setShouldSave(secureNewCardPaymentData.getShouldSave())
                .setEmailAddress(secureNewCardPaymentData.getEmailAddress())
                .build();
        } else if (securePaymentData instanceof SecureSavedCardPaymentData) {
            // A saved card needs only the security code from storage; the token travels on the
            // secure object itself.
            final SecureSavedCardPaymentData secureSavedCardPaymentData = (SecureSavedCardPaymentData) securePaymentData;

            final String secureSecurityCode = getSecureSecurityCode(orderId, isProcessingAsCard1);

            return new SavedCardPaymentData.Builder()
                .setSecurityCode(secureSecurityCode)
                .setToken(secureSavedCardPaymentData.getToken())
                .setEmailAddress(secureSavedCardPaymentData.getEmailAddress())
                .build();
        } else {
            // An ordinary NewCardPaymentData passed here is rejected as well, because only the two
            // Secure* types are accepted.
            throw new PaymentDataException("Cannot convert " + securePaymentData.getClass() + " to non-secure PaymentData.");
        }
    }

    @Nonnull
    private String getSecureSecurityCode(@Nonnull final String orderId, final boolean isProcessingAsCard1) throws PaymentDataException {
        // Declared final without an initializer; each branch assigns it exactly once, as definite
        // assignment requires.
        final Result<String> result;

        if (isProcessingAsCard1) {
            result = encryptedMemoryStorage.getSecurityCodeForCard1(orderId);
        } else {
            result = encryptedMemoryStorage.getSecurityCodeForCard2(orderId);
        }

        // The failure flag is checked before reading the success value. No emptiness check
        // follows, unlike the card-number lookup, so whatever a successful result holds is
        // returned.
        if (result.hasFailed()) {
            // The message includes the order ID, so a missing entry can be traced to the order.
            throw new PaymentDataException("Cannot extract secure security code for finalised order ID " + orderId + ".");
        }

        return result.getSuccess();
    }

    @Nonnull
    private String getSecurePaymentCardNumber(@Nonnull final String orderId, final boolean isProcessingAsCard1) throws PaymentDataException {
        final Result<String> result;

        // Same Card1/Card2 slot choice as the security-code lookup, so both values for one
        // conversion come from the same card slot.
        if (isProcessingAsCard1) {
            result = encryptedMemoryStorage.getPaymentCardNumberForCard1(orderId);
        } else {
            result = encryptedMemoryStorage.getPaymentCardNumberForCard2(orderId);
        }

        if (result.hasFailed()) {
            throw new PaymentDataException("Cannot extract secure payment card number for finalised order ID " + orderId + ".");
        }

        final String securePaymentCardNumber = result.getSuccess();

        // A lookup can succeed yet hold no usable number. That case is rejected here with its own
        // message, separate from a failed lookup, so an empty card number never reaches
        // NewCardPaymentData.
        if (StringUtils.isEmpty(securePaymentCardNumber)) {
            throw new PaymentDataException("Secure payment card number is null for finalised order ID " + orderId + ".");
        }

        return securePaymentCardNumber;
    }
}
