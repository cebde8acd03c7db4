package com.belsavik.talrovo.sdk.internal.models.purchase;

/**
 * Why a card is authorised for a zero amount: to verify (and save) it, or to link it to the rider.
 */
public enum AuthRequestReason {
    VERIFY,
    LINK
}
