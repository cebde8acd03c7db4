/*
 * Asks FinaliseOrderJob to finalise an order summary with a set of promotion codes, then converts
 * the internal result into a public FinalisedOrder. A JSON error raised during conversion is
 * turned into a purchase error instead of escaping.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.error.json.JsonError
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError
import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder
import com.belsavik.talrovo.sdk.models.purchase.OrderSummary
import org.json.JSONException

class FinaliseOrderUseCase(
    private val finaliseOrderJob: FinaliseOrderJob,
    private val finalisedOrderFactory: FinalisedOrderFactory
) {

    fun getFinalisedOrder(orderSummary: OrderSummary, promotionCodes: Set<String>): JobResult<FinalisedOrder> {
        val internalFinalisedOrderResult: JobResult<FinalisedOrderInternal> = finaliseOrderJob.getFinalisedOrder(
            orderSummary,
            promotionCodes
        )

        // Tests failure directly: a non-null failure is passed on, otherwise success is assumed
        // non-null for the !! below.
        return if (internalFinalisedOrderResult.failure != null) {
            JobResult<FinalisedOrder>(null, internalFinalisedOrderResult.failure)
        } else {
            // Only JSONException is caught, and other exceptions from conversion propagate; its
            // message may be null and is wrapped as given.
            try {
                JobResult(finalisedOrderFactory.convert(internalFinalisedOrderResult.success!!), null)
            } catch (jsonException: JSONException) {
                JobResult<FinalisedOrder>(
                    null,
                    PurchaseError.unexpectedError(JsonError(jsonException.message))
                )
            }
        }
    }

}
