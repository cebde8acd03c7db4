/*
 * Turns the internal job's card info result into a public JobResult. It reads the job's current
 * result, passes a failure through untouched, and otherwise converts the success value with
 * AssociateEMVCardInfoFactory.
 */
package com.belsavik.talrovo.sdk.jobs.abt

import com.belsavik.talrovo.sdk.internal.models.abt.PaymentOptionsInfoInternal
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.abt.AssociateEMVCardInfo

class GetAssociateEMVCardInfoUseCase(
    private val getAssociateEMVCardInfoInternalJob: GetAssociateEMVCardInfoInternalJob,
    private val associateEMVCardInfoFactory: AssociateEMVCardInfoFactory,
) {

    fun getAssociateEMVCardInfo(): JobResult<AssociateEMVCardInfo> {
        val associateEMVCardInfoInternal = getAssociateEMVCardInfoInternalJob.associateEMVCardInfoInternal

        // hasFailed() picks the branch, and in that branch the failure object is forwarded as is.
        return if (associateEMVCardInfoInternal.hasFailed()) {
            JobResult(
                success = null,
                failure = associateEMVCardInfoInternal.failure,
            )
        } else {
            // The !! assumes that a result which has not failed carries a success value; a null
            // one here would throw.
            JobResult(
                success = associateEMVCardInfoFactory.convert(associateEMVCardInfoInternal.success!!),
                failure = null,
            )
        }
    }
}
