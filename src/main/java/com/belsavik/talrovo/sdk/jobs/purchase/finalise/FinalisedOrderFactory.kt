/*
 * Converts the stored finalised order into the app-facing one by passing its fields across in
 * constructor order. The payment options are the exception: PaymentOptionsFactory rebuilds them
 * against the payment due's amount and currency code. A JSONException from this conversion is not
 * caught here but passes to the caller, where GetFinalisedOrderByIdUseCase turns it into an
 * unexpected purchase error.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.finalise

import com.belsavik.talrovo.sdk.internal.models.purchase.FinalisedOrderInternal
import com.belsavik.talrovo.sdk.models.purchase.FinalisedOrder
import org.json.JSONException

/**
 * A finalised order as the app sees it: the fields as kept, with the payment options built for
 * the payment due.
 */
class FinalisedOrderFactory(private val paymentOptionsFactory: PaymentOptionsFactory) {

    @Throws(JSONException::class)
    fun convert(finalisedOrderInternal: FinalisedOrderInternal): FinalisedOrder {
        return FinalisedOrder(
            finalisedOrderInternal.finalisedOrderId,
            finalisedOrderInternal.lineItems,
            finalisedOrderInternal.paymentDue,
            paymentOptionsFactory.convert(
                finalisedOrderInternal.paymentOptions,
                finalisedOrderInternal.paymentDue.amount,
                finalisedOrderInternal.paymentDue.currencyCode
            ),
            finalisedOrderInternal.totalPrice,
            finalisedOrderInternal.transactionFee,
            finalisedOrderInternal.initialTotalPrice,
            finalisedOrderInternal.totalDiscount,
            finalisedOrderInternal.originStation,
            finalisedOrderInternal.destinationStation,
            finalisedOrderInternal.multiLegJourneyId,
            finalisedOrderInternal.previousTransferAgencyId,
            finalisedOrderInternal.nextTransferAgencyId,
            finalisedOrderInternal.promotionCodes
        )
    }
}
