/*
 * Reads the internal top-up info for a request id from TopUpInfoCache and converts it with
 * TopUpInfoFactory into the public TopUpInfo. A JSONException during conversion is returned as an
 * unexpected PurchaseError wrapping a JsonError with the exception's message.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.error.json.JsonError
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo
import com.belsavik.talrovo.sdk.state.TopUpInfoCache
import org.json.JSONException

/**
 * The top-up info of a top-up request fetched before, from the cache; an unknown id fails with
 * noTopUpInfoFoundError.
 */
class GetTopUpInfoByIdUseCase internal constructor(
    private val topUpInfoCache: TopUpInfoCache,
    private val topUpInfoFactory: TopUpInfoFactory
) {

    fun getTopUpInfoById(topUpRequestId: String): JobResult<TopUpInfo> {
        // A missing id returns at once through the elvis operator, so convert is never called with
        // null.
        val topUpInfoInternal = topUpInfoCache.getTopUpInfoInternal(topUpRequestId)
            ?: return JobResult(success = null, failure = PurchaseError.noTopUpInfoFoundError())
        return try {
            JobResult(success = topUpInfoFactory.convert(topUpInfoInternal), failure = null)
        } catch (e: JSONException) {
            JobResult(success = null, failure = PurchaseError.unexpectedError(JsonError(e.message)))
        }
    }
}
