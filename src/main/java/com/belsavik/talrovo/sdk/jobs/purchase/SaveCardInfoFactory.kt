/*
 * Builds a public SaveCardInfo from internal new-card payment options by copying the request id,
 * the 3-D Secure support flag and the new-card payment option; GetSaveCardInfoUseCase holds one
 * instance.
 */
package com.belsavik.talrovo.sdk.jobs.purchase

import com.belsavik.talrovo.sdk.internal.models.abt.NewCardPaymentOptionsInternal
import com.belsavik.talrovo.sdk.models.purchase.SaveCardInfo

class SaveCardInfoFactory {

    fun convert(newCardPaymentOptionsInternal: NewCardPaymentOptionsInternal): SaveCardInfo {
        return SaveCardInfo(
            newCardPaymentOptionsInternal.requestId,
            newCardPaymentOptionsInternal.isSupports3ds,
            newCardPaymentOptionsInternal.newCardPaymentOption
        )
    }
}
