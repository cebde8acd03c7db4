/*
 * Converts the ticket-package PaymentCardInfo into the wallet-package class of the same name. The
 * parameter uses the fully qualified name to tell the two apart.
 */
package com.belsavik.talrovo.sdk.jobs.wallet

import com.belsavik.talrovo.sdk.models.wallet.PaymentCardInfo

internal class PaymentCardInfoFactory {


    companion object {

        @JvmStatic
        fun convert(paymentCardInfo: com.belsavik.talrovo.sdk.models.ticket.PaymentCardInfo?): PaymentCardInfo? {
            // A non-null input has its masked PAN and card type copied across. A null input falls
            // through and returns null.
            paymentCardInfo?.let {
                return PaymentCardInfo(
                    paymentCardInfo.maskedPan,
                    paymentCardInfo.paymentCardType
                )
            }
            return null
        }
    }
}
