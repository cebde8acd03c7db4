package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A card authorisation as the payment service reports it: its id and status and, when the card
 * issuer asks for a 3DS challenge, where and with what to present it (a 3DS1 PaReq or a browser
 * challenge payload).
 */
public class PaymentTransaction {

    @Nonnull private final String transactionId;
    @Nonnull private final String status;
    @Nullable private final String acsUrl;
    @Nullable private final String paReq;
    @Nullable private final String challengePayload;

    public PaymentTransaction(@Nonnull final String transactionId,
                              @Nonnull final String status,
                              @Nullable final String acsUrl,
                              @Nullable final String paReq,
                              @Nullable final String challengePayload) {
        this.transactionId = transactionId;
        this.status = status;
        this.acsUrl = acsUrl;
        this.paReq = paReq;
        this.challengePayload = challengePayload;
    }

    @Nonnull
    public String getTransactionId() {
        return transactionId;
    }

    @Nonnull
    public String getStatus() {
        return status;
    }

    @Nullable
    public String getAcsUrl() {
        return acsUrl;
    }

    @Nullable
    public String getPaReq() {
        return paReq;
    }

    @Nullable
    public String getChallengePayload() {
        return challengePayload;
    }
}
