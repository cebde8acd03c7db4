/*
 * Builds a public LoyaltyContributingTicket from the internal one, carrying only the ticket id
 * across; LoyaltyCounterFactory calls it once per contributing ticket of a counter.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyContributingTicketInternal
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyContributingTicket

class LoyaltyContributingTicketFactory {

    companion object {
        @JvmStatic
        fun convert(loyaltyContributingTicketInternal: LoyaltyContributingTicketInternal): LoyaltyContributingTicket {
            return LoyaltyContributingTicket(
                ticketId = loyaltyContributingTicketInternal.ticketId,
            )
        }
    }
}
