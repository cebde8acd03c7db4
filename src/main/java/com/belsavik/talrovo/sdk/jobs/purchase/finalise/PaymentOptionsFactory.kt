/*
 * Assembles the public PaymentOptions from internal ones. The flags and option lists are copied
 * across, and GooglePayPaymentOptionFactory builds the Google Pay option from the internal Google
 * Pay data, the order total and the currency.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal
import com.belsavik.talrovo.sdk.models.purchase.PaymentOptions
import org.json.JSONException

class PaymentOptionsFactory(private val googlePayPaymentOptionFactory: GooglePayPaymentOptionFactory) {

    /**
     * JSONException is declared so that Java callers see it as a checked exception.
     */
    @Throws(JSONException::class)
    fun convert(
        paymentOptionsInternal: PaymentOptionsInternal,
        totalPrice: Int?,
        currencyCode: String
    ): PaymentOptions {
        // The nullable Int total widens to Long and stays null when it is absent, so a total of
        // 1299 reaches the Google Pay factory as 1299L.
        return PaymentOptions(
            paymentOptionsInternal.supports3ds(),
            paymentOptionsInternal.supportsStoredValue(),
            paymentOptionsInternal.newCardPaymentOption,
            paymentOptionsInternal.savedCards,
            paymentOptionsInternal.webPaymentOptions,
            paymentOptionsInternal.storedValueInfo,
            paymentOptionsInternal.splitPaymentOptions,
            googlePayPaymentOptionFactory.getGooglePayPaymentOption(
                paymentOptionsInternal.googlePayPaymentOptionInternal,
                totalPrice?.toLong(),
                currencyCode
            )
        )
    }
}
