package com.belsavik.talrovo.sdk.models.wallet

import java.util.Date

/**
 * The local wallet's state: when it was last synced (null: never), and how many of its tickets
 * are available and how many historical.
 */
data class WalletStatus(
    val lastSyncedAt: Date?,
    val availableTicketCount: Int,
    val historicalTicketCount: Int
)
