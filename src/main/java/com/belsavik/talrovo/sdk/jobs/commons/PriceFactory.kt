/*
 * Copies the ticket-model Price into the commons Price, keeping the currency code and amount; a
 * null price yields null rather than a default.
 */
package com.belsavik.talrovo.sdk.jobs.commons

import com.belsavik.talrovo.sdk.models.commons.Price
import com.belsavik.talrovo.sdk.models.ticket.Price as InternalPrice

class PriceFactory {

    companion object {

        @JvmStatic
        fun convert(price: InternalPrice?): Price? {
            return price?.let {
                Price(
                    currencyCode = it.currencyCode,
                    amount = it.amount
                )
            }
        }
    }
}
