/*
 * Builds the public AssociateEMVCardInfo from the internal PaymentOptionsInfoInternal. It keeps
 * the request id and hands the payment options to the injected
 * AssociateEMVCardPaymentOptionsFactory.
 */
package com.belsavik.talrovo.sdk.jobs.abt

import com.belsavik.talrovo.sdk.internal.models.abt.PaymentOptionsInfoInternal
import com.belsavik.talrovo.sdk.models.abt.AssociateEMVCardInfo

class AssociateEMVCardInfoFactory(
    private val associateEMVCardPaymentOptionsFactory: AssociateEMVCardPaymentOptionsFactory,
) {

    fun convert(
        paymentOptionsInfoInternal: PaymentOptionsInfoInternal,
    ): AssociateEMVCardInfo {
        // The request id is copied unchanged; only the payment options need their own converter.
        return AssociateEMVCardInfo(
            requestId = paymentOptionsInfoInternal.requestId,
            paymentOptions = associateEMVCardPaymentOptionsFactory.convert(
                paymentOptionsInfoInternal.paymentOptionsInternal,
            ),
        )
    }
}
