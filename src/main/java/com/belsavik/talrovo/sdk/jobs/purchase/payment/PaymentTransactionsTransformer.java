/*
 * Turns the transaction list of a payment response into the challenge the app must show, with one
 * method per kind of 3DS challenge, each a linear scan that stops at the first match.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.payment;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.PaymentTransaction;
import com.belsavik.talrovo.sdk.models.storedvalue.ThreeDS1Challenge;
import com.belsavik.talrovo.sdk.models.storedvalue.ThreeDSBrowserChallenge;

import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Finds the 3DS challenge among a payment's card transactions: the first transaction with an
 * issuer page and a PaReq (version 1) or a challenge payload (browser).
 */
public class PaymentTransactionsTransformer {

    @Nullable
    public ThreeDS1Challenge transformToThreeDS1Challenge(@Nonnull final List<PaymentTransaction> transactions) {
        // When several transactions qualify, the earliest wins; an empty list or no match gives
        // null.
        for (final PaymentTransaction transaction : transactions) {
            if (transaction.getAcsUrl() != null && transaction.getPaReq() != null) {
                return new ThreeDS1Challenge(transaction.getAcsUrl(), transaction.getPaReq(),
                        transaction.getTransactionId());
            }
        }
        return null;
    }

    @Nullable
    public ThreeDSBrowserChallenge transformToThreeDSBrowserChallenge(@Nonnull final List<PaymentTransaction> transactions) {
        for (final PaymentTransaction transaction : transactions) {
            // Same scan as for version 1 but keyed on the challenge payload, so a transaction with
            // only a PaReq is skipped here.
            if (transaction.getAcsUrl() != null && transaction.getChallengePayload() != null) {
                return new ThreeDSBrowserChallenge(transaction.getAcsUrl(), transaction.getChallengePayload(),
                        transaction.getTransactionId());
            }
        }
        return null;
    }
}
