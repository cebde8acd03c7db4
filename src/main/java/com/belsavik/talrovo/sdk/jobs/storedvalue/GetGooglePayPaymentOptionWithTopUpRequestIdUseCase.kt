package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.error.json.JsonError
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.jobs.purchase.finalise.GooglePayPaymentOptionFactory
import com.belsavik.talrovo.sdk.models.purchase.GooglePayPaymentOption
import com.belsavik.talrovo.sdk.state.TopUpInfoCache
import org.json.JSONException

/**
 * The Google Pay option of a top-up request fetched before, for the amount to top up by, in the
 * currency of its balance. An unknown id fails with noTopUpInfoFoundError, a request without Google
 * Pay with CODE_NO_GOOGLE_PAY_AVAILABLE.
 */
class GetGooglePayPaymentOptionWithTopUpRequestIdUseCase internal constructor(
    private val topUpInfoCache: TopUpInfoCache,
    private val googlePayPaymentOptionFactory: GooglePayPaymentOptionFactory
) {

    fun getGooglePayPaymentOptionForTopUpRequestId(topUpRequestId: String, amount: Long): JobResult<GooglePayPaymentOption> {
        val topUpInfoInternal = topUpInfoCache.getTopUpInfoInternal(topUpRequestId)
            ?: return JobResult(success = null, failure = PurchaseError.noTopUpInfoFoundError())
        return try {
            val googlePayPaymentOption = googlePayPaymentOptionFactory.getGooglePayPaymentOption(
                googlePayPaymentOptionInternal = topUpInfoInternal.paymentOptionsInternal.googlePayPaymentOptionInternal,
                paymentDue = amount,
                currencyCode = topUpInfoInternal.currentBalance.currencyCode
            ) ?: return JobResult(success = null, failure = PurchaseError(PurchaseError.CODE_NO_GOOGLE_PAY_AVAILABLE))
            JobResult(success = googlePayPaymentOption, failure = null)
        } catch (e: JSONException) {
            JobResult(success = null, failure = PurchaseError.unexpectedError(JsonError(e.message)))
        }
    }
}
