package com.belsavik.talrovo.sdk.models.storedvalue

import com.belsavik.talrovo.sdk.models.common.Money

/**
 * A cash top-up option: its type and the lowest and highest amount it takes.
 */
data class CashPaymentOption(
    val type: String,
    val lowerLimit: Money,
    val upperLimit: Money
)
