/*
 * Builds the public top-up payment options from the internal payment options. Cash options are
 * copied one by one into public models. Google Pay goes through GooglePayPaymentOptionFactory, and
 * only whether it returned an option is kept. Card, saved-card and web options pass through
 * unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GooglePayPaymentOptionFactory
import com.belsavik.talrovo.sdk.models.storedvalue.CashPaymentOption
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpPaymentOptions
import org.json.JSONException

internal class TopUpPaymentOptionsFactory(
    private val googlePayPaymentOptionFactory: GooglePayPaymentOptionFactory
) {

    @Throws(JSONException::class)
    fun createTopUpPaymentOptions(
        paymentOptionsInternal: PaymentOptionsInternal,
        currencyCode: String?
    ): TopUpPaymentOptions {

        // Copies each entry field for field, keeping its order. An empty list gives an empty list.
        val cashPaymentOptions = paymentOptionsInternal.cashPaymentOptions.map {
            CashPaymentOption(
                type = it.type,
                lowerLimit = it.lowerLimit,
                upperLimit = it.upperLimit
            )
        }

        // No payment-due amount is passed here. Only the currency code goes along with the
        // internal Google Pay option.
        val googlePayPaymentOption = googlePayPaymentOptionFactory.getGooglePayPaymentOption(
            googlePayPaymentOptionInternal = paymentOptionsInternal.googlePayPaymentOptionInternal,
            paymentDue = null,
            currencyCode = currencyCode
        )

        // The arguments are positional, so their order must match the TopUpPaymentOptions
        // constructor. Google Pay is reduced to a boolean that is true only when the factory
        // returned an option.
        return TopUpPaymentOptions(
            paymentOptionsInternal.supports3ds(),
            paymentOptionsInternal.newCardPaymentOption,
            paymentOptionsInternal.savedCards,
            paymentOptionsInternal.webPaymentOptions,
            cashPaymentOptions,
            googlePayPaymentOption != null
        )
    }
}
