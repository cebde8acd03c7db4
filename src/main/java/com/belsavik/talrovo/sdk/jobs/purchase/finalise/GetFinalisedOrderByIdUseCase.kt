/*
 * Fetches a stored finalised order by id and converts it with FinalisedOrderFactory, returning
 * each failure as a JobResult instead of throwing.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.error.json.JsonError
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetFinalisedOrderByIdJob
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder
import org.json.JSONException

class GetFinalisedOrderByIdUseCase(
    private val getFinalisedOrderByIdJob: GetFinalisedOrderByIdJob,
    private val finalisedOrderFactory: FinalisedOrderFactory
) {

    fun getFinalisedOrderById(finalisedOrderId: String): JobResult<FinalisedOrder> {
        val result = getFinalisedOrderByIdJob.getFinalisedOrderById(finalisedOrderId)
        if (result.hasFailed()) {
            // A lookup failure is passed on unchanged, and no conversion is tried.
            return JobResult(null, result.failure)
        }
        return try {
            JobResult(finalisedOrderFactory.convert(result.success), null)
        } catch (jsonException: JSONException) {
            // A conversion JSONException becomes an unexpected purchase error wrapping a JsonError
            // with the exception's message.
            JobResult(null, PurchaseError.unexpectedError(JsonError(jsonException.message)))
        }
    }
}
