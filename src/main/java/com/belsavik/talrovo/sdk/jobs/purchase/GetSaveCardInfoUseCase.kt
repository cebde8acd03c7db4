/*
 * Fetches the internal new-card payment options from GetSaveCardInfoInternalJob and turns them
 * into a public SaveCardInfo with SaveCardInfoFactory. A failure from the job is passed through
 * unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.purchase

import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.jobs.purchase.get.GetSaveCardInfoInternalJob
import com.belsavik.talrovo.sdk.models.purchase.SaveCardInfo

class GetSaveCardInfoUseCase(
    private val getSaveCardInfoInternalJob: GetSaveCardInfoInternalJob,
    private val saveCardInfoFactory: SaveCardInfoFactory
) {

    fun getSaveCardInfo(): JobResult<SaveCardInfo> {
        val newCardPaymentOptionsInternalResult = getSaveCardInfoInternalJob.newCardPaymentOptionsInternal

        return if (newCardPaymentOptionsInternalResult.hasFailed()) {
            JobResult(null, newCardPaymentOptionsInternalResult.failure)
        } else {
            val newCardPaymentOptionsInternal = newCardPaymentOptionsInternalResult.success

            // A result that has not failed is expected to hold a success value; the !! throws
            // NullPointerException if it does not. The failure slot of the new result is left
            // null.
            JobResult(
                saveCardInfoFactory.convert(
                    newCardPaymentOptionsInternal!!
                ), null
            )
        }
    }
}
