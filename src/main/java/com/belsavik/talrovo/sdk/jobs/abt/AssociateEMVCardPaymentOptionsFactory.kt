package com.belsavik.talrovo.sdk.jobs.abt

import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal
import com.belsavik.talrovo.sdk.models.abt.AssociateEMVCardPaymentOptions

/**
 * Keeps of the payment options what an EMV card association uses: the new card option and
 * whether 3DS is supported.
 */
class AssociateEMVCardPaymentOptionsFactory {

    fun convert(paymentOptionsInternal: PaymentOptionsInternal): AssociateEMVCardPaymentOptions {
        return AssociateEMVCardPaymentOptions(
            supports3ds = paymentOptionsInternal.supports3ds(),
            newCardPaymentOption = paymentOptionsInternal.newCardPaymentOption,
        )
    }
}
