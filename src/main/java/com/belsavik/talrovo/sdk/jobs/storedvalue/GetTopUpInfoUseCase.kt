/*
 * Runs the internal fetch, which also caches the request, and converts its result into public
 * top-up info; a fetch failure is passed on unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.error.json.JsonError
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpInfo
import org.json.JSONException

/**
 * Fetches a new top-up request and gives it as public top-up info.
 */
class GetTopUpInfoUseCase internal constructor(
    private val getTopUpInfoInternalJob: GetTopUpInfoInternalJob,
    private val topUpInfoFactory: TopUpInfoFactory
) {

    fun getTopUpInfo(): JobResult<TopUpInfo> {
        val result = getTopUpInfoInternalJob.topUpInfoInternal
        if (result.hasFailed()) {
            return JobResult(success = null, failure = result.failure)
        }
        return try {
            JobResult(success = topUpInfoFactory.convert(result.success!!), failure = null)
        } catch (e: JSONException) {
            // A JSONException from the conversion becomes an unexpected purchase error, though the
            // internal info stays cached under its request id.
            JobResult(success = null, failure = PurchaseError.unexpectedError(JsonError(e.message)))
        }
    }
}
