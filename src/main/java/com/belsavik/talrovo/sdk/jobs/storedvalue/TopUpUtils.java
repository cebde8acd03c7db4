/*
 * Static helpers shared by the stored value jobs that decide whether a top-up sets up an autoload
 * and build the related request objects. An autoload is recognised only by a non-null autoload
 * threshold on TopUpOptions, and getTopUpReason, createPendingAutoloadOrNull and isAutoloadPayment
 * all rely on isInitialAutoload for that test. createZeroValueAuthRequest turns RiderInfo into a
 * Rider and packs it with the amount, payment and reasons into an AuthRequest.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequest;
import com.belsavik.talrovo.sdk.internal.models.purchase.AuthRequestReason;
import com.belsavik.talrovo.sdk.internal.models.purchase.Payment;
import com.belsavik.talrovo.sdk.internal.models.purchase.Rider;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.PendingAutoload;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.RiderInfo;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureNewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.SecureSavedCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.UserIdentity;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;
import com.belsavik.talrovo.sdk.models.ticket.Price;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Utility class to store methods which are shared amongst Stored Value jobs.
 */
public class TopUpUtils {

    @Nonnull
    static String getTopUpReason(@Nonnull TopUpOptions topUpOptions) {
        // A threshold of 500 gives "AUTOLOAD" and a null threshold gives "TOPUP".
        if (isAutoloadPayment(topUpOptions)) {
            return "AUTOLOAD";
        } else {
            return "TOPUP";
        }
    }

    @Nullable
    static PendingAutoload createPendingAutoloadOrNull(@Nonnull String ticketId, @Nonnull TopUpOptions topUpOptions, @Nonnull String currency, long topUpAmountMinorUnits) {
        Long autoloadThresholdMinorUnits = topUpOptions.getAutoloadThreshold();
        // Returns null when no threshold is set, so callers get a pending autoload only when the
        // top-up also sets up an autoload.
        if (!isInitialAutoload(autoloadThresholdMinorUnits)) {
            return null;
        }
        // The threshold and the top-up amount share one currency, so a threshold of 500 and an
        // amount of 2000 minor units become two Money values in the same currency.
        Money autoloadThreshold = new Money(autoloadThresholdMinorUnits, currency);
        Money topUpAmount = new Money(topUpAmountMinorUnits, currency);
        return new PendingAutoload(ticketId, autoloadThreshold, topUpAmount);
    }

    @Nonnull
    static AuthRequest createZeroValueAuthRequest(@Nonnull Price amount, @Nonnull Payment payment, @Nonnull String reason, @Nonnull RiderInfo riderInfo, @Nonnull AuthRequestReason authRequestReason) {
        // The identity is built from the app id and the account id, and the email address is
        // attached separately on the Rider.
        UserIdentity userIdentity = new UserIdentity(riderInfo.getAppId(), riderInfo.getAccountId());
        Rider rider = new Rider(userIdentity, riderInfo.getEmailAddress());
        return new AuthRequest(amount, payment, reason, rider, authRequestReason);
    }

    static boolean isAutoloadPayment(@Nonnull TopUpOptions topUpOptions) {
        return isInitialAutoload(topUpOptions.getAutoloadThreshold());
    }

    public static boolean isPaymentDataSecure(@Nonnull PaymentData paymentData) {
        // True only for SecureNewCardPaymentData or SecureSavedCardPaymentData; any other
        // PaymentData type returns false.
        return (paymentData instanceof SecureNewCardPaymentData) || (paymentData instanceof SecureSavedCardPaymentData);
    }

    static boolean isInitialAutoload(@Nullable Long autoloadThresholdMinorUnits) {
        // Only the presence of a threshold matters, so a threshold of zero still counts as an
        // autoload.
        return autoloadThresholdMinorUnits != null;
    }
}
