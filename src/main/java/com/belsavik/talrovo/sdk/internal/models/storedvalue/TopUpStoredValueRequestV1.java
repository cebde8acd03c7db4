/*
 * Holds the body of a stored value top-up as an immutable value of seven fields: the Money amount,
 * the payments that fund it, a reason string, a request reference, an int ledger position, the
 * account id and the user identity. The payments list goes through ImmutableLists.copyOf before it
 * is stored, and getPayments returns that stored result. Every field is marked non-null, but the
 * constructor checks none of them. The reason and request reference hold whatever strings the
 * caller passes.
 */
package com.belsavik.talrovo.sdk.internal.models.storedvalue;

import com.belsavik.talrovo.sdk.helpers.ImmutableLists;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * A top-up of an account's stored value: the amount, the payments for it, the reason (TOPUP or
 * AUTOLOAD), the request reference, the ledger position it starts from and who tops up.
 */
public class TopUpStoredValueRequestV1 {

    @Nonnull private final Money amount;
    @Nonnull private final List<Payment> payments;
    @Nonnull private final String reason;
    /**
     * Nothing in this class makes the request reference unique or gives it a format; it is stored
     * exactly as passed.
     */
    @Nonnull private final String requestReference;
    /**
     * Kept as a primitive int, so it can never be null and defaults to nothing. A caller copies it
     * from TopUpInfoInternal.getLedgerPosition, which returns the same type.
     */
    private final int ledgerPosition;
    @Nonnull private final String accountId;
    @Nonnull private final UserIdentity userIdentity;

    public TopUpStoredValueRequestV1(@Nonnull final Money amount,
                                     @Nonnull final List<Payment> payments,
                                     @Nonnull final String reason,
                                     @Nonnull final String requestReference,
                                     final int ledgerPosition,
                                     @Nonnull final String accountId,
                                     @Nonnull final UserIdentity userIdentity) {
        this.amount = amount;
        this.payments = ImmutableLists.copyOf(payments);
        this.reason = reason;
        this.requestReference = requestReference;
        this.ledgerPosition = ledgerPosition;
        this.accountId = accountId;
        this.userIdentity = userIdentity;
    }

    @Nonnull
    public Money getAmount() {
        return amount;
    }

    @Nonnull
    public List<Payment> getPayments() {
        return payments;
    }

    @Nonnull
    public String getReason() {
        return reason;
    }

    @Nonnull
    public String getRequestReference() {
        return requestReference;
    }

    public int getLedgerPosition() {
        return ledgerPosition;
    }

    @Nonnull
    public String getAccountId() {
        return accountId;
    }

    @Nonnull
    public UserIdentity getUserIdentity() {
        return userIdentity;
    }
}
