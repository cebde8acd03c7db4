package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadConfig
import com.belsavik.talrovo.sdk.models.storedvalue.AutoloadOptions

internal class AutoloadOptionsFactory {

    /**
     * A null config gives null options. Otherwise the threshold balances, amount limits and both
     * increment lists are copied across unchanged.
     */
    fun convert(autoloadConfig: AutoloadConfig?): AutoloadOptions? {
        return autoloadConfig?.let {
            AutoloadOptions(
                autoloadThresholdBalanceMin = autoloadConfig.thresholds.minBalance,
                autoloadThresholdBalanceMax = autoloadConfig.thresholds.maxBalance,
                amountMin = autoloadConfig.limits.minAmount,
                amountMax = autoloadConfig.limits.maxAmount,
                incrementOptions = autoloadConfig.autoloadIncrements,
                autoloadThresholdIncrements = autoloadConfig.autoloadThresholdIncrements
            )
        }
    }

}
