/*
 * Builds a Google Pay payment option from internal option data, returning null when that data, the
 * country code or the currency code is missing, and otherwise pairing a readiness-check request
 * with a payment data request built by the helpers.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.internal.models.purchase.GooglePayPaymentOptionInternal
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentOption
import org.json.JSONException

class GooglePayPaymentOptionFactory(private val countryCode: String?, private val brandName: String, private val googlePayHelpers: GooglePayHelpers) {
    @Throws(JSONException::class)
    fun getGooglePayPaymentOption(
        googlePayPaymentOptionInternal: GooglePayPaymentOptionInternal?,
        paymentDue: Long?,
        currencyCode: String?
    ): GooglePayPaymentOption? {
        // Each missing input returns null before either helper runs, so no partial option is
        // produced.
        if (googlePayPaymentOptionInternal == null) {
            return null
        }

        if (countryCode == null) {
            return null
        }

        if (currencyCode == null) {
            return null
        }

        // Only the networks and methods feed the readiness request.
        val isReadyToPayRequest = googlePayHelpers.getIsReadyToPayRequest(
            googlePayPaymentOptionInternal.networks,
            googlePayPaymentOptionInternal.methods
        )

        // The payment due is passed through even when null.
        val paymentDataRequest = googlePayHelpers.getPaymentDataRequest(
            googlePayPaymentOptionInternal,
            paymentDue,
            currencyCode,
            countryCode,
            brandName
        )

        return GooglePayPaymentOption(isReadyToPayRequest, paymentDataRequest)
    }

}
