package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo
import org.json.JSONException

/**
 * Makes the public top-up info of a fetched top-up request, its payment options and autoload
 * options through the two option factories.
 */
internal class TopUpInfoFactory(
    private val topUpPaymentOptionsFactory: TopUpPaymentOptionsFactory,
    private val autoloadOptionsFactory: AutoloadOptionsFactory
) {

    @Throws(JSONException::class)
    fun convert(topUpInfoInternal: TopUpInfoInternal): TopUpInfo {
        return TopUpInfo(
            topUpInfoInternal.topUpRequestId,
            topUpInfoInternal.currentBalance,
            topUpInfoInternal.minimumTopUp,
            topUpInfoInternal.maximumTopUp,
            topUpPaymentOptionsFactory.createTopUpPaymentOptions(
                topUpInfoInternal.paymentOptionsInternal,
                topUpInfoInternal.currentBalance.currencyCode
            ),
            autoloadOptionsFactory.convert(topUpInfoInternal.primaryAutoloadConfig)
        )
    }
}
