package com.belsavik.talrovo.sdk.models.wallet

/**
 * A snapshot of the local wallet: its status and the summaries of its tickets.
 */
data class WalletContents(
    val status: WalletStatus,
    val availableTickets: List<TicketSummary>,
    val historicalTickets: List<TicketSummary>
)
