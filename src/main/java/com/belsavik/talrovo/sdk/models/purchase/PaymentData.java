package com.belsavik.talrovo.sdk.models.purchase;

import javax.annotation.Nullable;

/**
 * What a purchase is paid with. The email address, when given, receives the receipt.
 */
public interface PaymentData {

    @Nullable
    String getEmailAddress();
}
