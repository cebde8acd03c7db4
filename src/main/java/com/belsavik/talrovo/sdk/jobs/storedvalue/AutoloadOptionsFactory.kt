/*
 * Maps an internal autoload configuration onto the public AutoloadOptions model. It flattens the
 * nested thresholds and limits groups into six flat fields.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue

import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadConfig
import com.belsavik.talrovo.sdk.models.storedvalue.AutoloadOptions

internal class AutoloadOptionsFactory {

    fun convert(autoloadConfig: AutoloadConfig?): AutoloadOptions? {
        // A null config yields null, not options filled with defaults. Thresholds feed the
        // threshold fields and limits feed the amount fields.
        return autoloadConfig?.let {
            AutoloadOptions(
                minimumThreshold = autoloadConfig.thresholds.minBalance,
                maximumThreshold = autoloadConfig.thresholds.maxBalance,
                minimumAmount = autoloadConfig.limits.minAmount,
                maximumAmount = autoloadConfig.limits.maxAmount,
                amountIncrements = autoloadConfig.autoloadIncrements,
                thresholdIncrements = autoloadConfig.autoloadThresholdIncrements
            )
        }
    }

}
