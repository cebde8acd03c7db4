/*
 * Checks stored value operations before they are sent, returning the Error for the first failed
 * check or null when every check passes. validateTopUp splits on whether TopUpOptions carries an
 * autoload threshold. An autoload needs a primary autoload config and a new or saved card, then a
 * rider with no autoload, then an amount and a threshold inside the config's limits. A plain
 * top-up is checked only against the minimum and maximum top-up. Range checks go to
 * ValidateTopUpAmountJob and autoload existence checks go to ValidateAutoloadJob, and separate
 * entry points check autoload card updates, card linking and card saving.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.talrovo.sdk.internal.models.abt.NewCardPaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.PaymentOptionsInternal;
import com.belsavik.talrovo.sdk.internal.models.purchase.SavedCardPaymentData;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpVariables;
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentData;
import com.belsavik.talrovo.sdk.models.purchase.PaymentData;
import com.belsavik.talrovo.sdk.models.storedvalue.TopUpOptions;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ValidateTopUpJob {

    /**
     * Checks an amount against a minimum and maximum for both plain top-ups and autoload values.
     */
    @Nonnull
    private final ValidateTopUpAmountJob validateTopUpAmountJob;
    /**
     * Checks whether the rider already has an autoload, or has a given active one.
     */
    @Nonnull
    private final ValidateAutoloadJob validateAutoloadJob;

    ValidateTopUpJob(
            @Nonnull ValidateTopUpAmountJob validateTopUpAmountJob,
            @Nonnull ValidateAutoloadJob validateAutoloadJob
    ) {
        this.validateTopUpAmountJob = validateTopUpAmountJob;
        this.validateAutoloadJob = validateAutoloadJob;
    }

    @Nullable
    public Error validateTopUp(
            @Nonnull TopUpVariables topUpVariables,
            @Nonnull TopUpInfoInternal topUpInfoInternal,
            @Nonnull TopUpOptions topUpOptions,
            long topUpAmountMinorUnits,
            @Nonnull PaymentData paymentData
    ) {
        // A null threshold means a plain top-up; a non-null one means the top-up also creates an
        // autoload.
        Long autoloadThresholdMinorUnits = topUpOptions.getAutoloadThreshold();
        boolean initialAutoload = TopUpUtils.isInitialAutoload(autoloadThresholdMinorUnits);
        AutoloadConfig primaryAutoloadConfig = topUpInfoInternal.getPrimaryAutoloadConfig();

        // These preconditions run before the autoload job is called, so a brand without autoload
        // config or an unsupported payment type fails without looking up the rider's autoloads.
        if (initialAutoload) {
            if (primaryAutoloadConfig == null) {
                return new PurchaseError(PurchaseError.CODE_BRAND_DOES_NOT_SUPPORT_AUTOLOAD);
            }
            // Only NewCardPaymentData and SavedCardPaymentData pass; any other PaymentData type is
            // rejected for autoload.
            if (!(paymentData instanceof NewCardPaymentData) && !(paymentData instanceof SavedCardPaymentData)) {
                return new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_TYPE_FOR_AUTOLOAD);
            }
        }

        String accountId = topUpVariables.getAccountId();
        if (initialAutoload) {
            // Both primaryAutoloadConfig and autoloadThresholdMinorUnits are non-null here because
            // initialAutoload is true and the null config case already returned; the threshold is
            // unboxed to long by this call.
            return validateForInitialAutoload(accountId, primaryAutoloadConfig, autoloadThresholdMinorUnits, topUpAmountMinorUnits);
        }
        // Without a threshold only the brand's minimum and maximum top-up amounts apply, and the
        // autoload limits are ignored.
        return validateTopUpAmount(topUpInfoInternal, topUpAmountMinorUnits);
    }

    @Nullable
    public Error validateAutoloadCardUpdate(
            @Nonnull String autoloadId,
            @Nonnull TopUpVariables topUpVariables,
            @Nonnull TopUpInfoInternal topUpInfoInternal,
            @Nonnull PaymentData paymentData
    ) {
        // Uses the same two preconditions as an initial autoload, but then requires the autoload
        // with this id to be active for the account instead of requiring that none exists.
        if (topUpInfoInternal.getPrimaryAutoloadConfig() == null) {
            return new PurchaseError(PurchaseError.CODE_BRAND_DOES_NOT_SUPPORT_AUTOLOAD);
        }
        if (!(paymentData instanceof NewCardPaymentData) && !(paymentData instanceof SavedCardPaymentData)) {
            return new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_TYPE_FOR_AUTOLOAD);
        }
        String accountId = topUpVariables.getAccountId();
        return validateAutoloadJob.riderHasActiveAutoload(accountId, autoloadId);
    }

    @Nullable
    public Error validateLinkingCard(
            @Nonnull PaymentOptionsInternal paymentOptionsInternal,
            @Nonnull PaymentData paymentData
    ) {
        // Linking accepts only NewCardPaymentData, so saved card data is rejected, and the
        // server's payment options must also offer a new card option.
        if (!(paymentData instanceof NewCardPaymentData)) {
            return new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD);
        }
        if (paymentOptionsInternal.getNewCardPaymentOption() == null) {
            return new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD_BY_THE_SERVER);
        }
        return null;
    }

    @Nullable
    public Error validateSavingCard(
            @Nonnull NewCardPaymentOptionsInternal newCardPaymentOptionsInternal,
            @Nonnull PaymentData paymentData
    ) {
        // The type check must come first because the save flag check below casts paymentData to
        // NewCardPaymentData.
        if (!(paymentData instanceof NewCardPaymentData)) {
            return new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD);
        }
        // The server must allow saving new cards, and then the rider must have asked for the card
        // to be saved, otherwise CODE_SAVE_CARD_REQUIRED is returned.
        if (!newCardPaymentOptionsInternal.getNewCardPaymentOption().canSave()) {
            return new PurchaseError(PurchaseError.CODE_UNSUPPORTED_PAYMENT_METHOD_BY_THE_SERVER);
        }
        if (!((NewCardPaymentData) paymentData).getShouldSave()) {
            return new PurchaseError(PurchaseError.CODE_SAVE_CARD_REQUIRED);
        }
        return null;
    }

    /**
     * Validates an initial autoload configuration on a Stored Value ticket.
     * <p>
     * Checks that the rider does not already have an autoload, and that the values provided
     * are within limits.
     *
     * @param autoloadThresholdMinorUnits the balance below which the autoload is triggered
     * @param topUpAmountMinorUnits      the initial top up amount
     */
    @Nullable
    private Error validateForInitialAutoload(
            @Nonnull String accountId,
            @Nonnull AutoloadConfig autoloadConfig,
            long autoloadThresholdMinorUnits,
            long topUpAmountMinorUnits
    ) {
        // An existing autoload is reported first, and in that case the amount limits are not
        // checked.
        Error error = validateAutoloadJob.riderHasNoAutoload(accountId);
        if (error != null) {
            return error;
        }
        return validateAutoloadAmounts(autoloadConfig, autoloadThresholdMinorUnits, topUpAmountMinorUnits);
    }

    /**
     * Checks run in order and the first failure wins: top-up amount against the autoload limits,
     * then threshold against the balance thresholds, then the amount against the threshold. Range
     * failures wrap the underlying error as the cause. For example, if both values fall within
     * their ranges, a threshold of 800 with an amount of 600 gives
     * CODE_TOP_UP_AMOUNT_BELOW_THRESHOLD, while an amount of 800 passes because the comparison is
     * strict.
     */
    @Nullable
    Error validateAutoloadAmounts(
            @Nonnull AutoloadConfig autoloadConfig,
            long autoloadThresholdMinorUnits,
            long topUpAmountMinorUnits
    ) {
        // top up amount outside the autoload limits
        Error amountError = validateTopUpAmountJob.validateAmount(
                topUpAmountMinorUnits,
                autoloadConfig.getLimits().getMinAmount(),
                autoloadConfig.getLimits().getMaxAmount()
        );
        if (amountError != null) {
            return new AutoloadsError(AutoloadsError.CODE_TOP_UP_AMOUNT_OUT_OF_LIMITS, amountError);
        }

        // threshold outside the autoload balance thresholds
        Error thresholdError = validateTopUpAmountJob.validateAmount(
                autoloadThresholdMinorUnits,
                autoloadConfig.getThresholds().getMinBalance(),
                autoloadConfig.getThresholds().getMaxBalance()
        );
        if (thresholdError != null) {
            return new AutoloadsError(AutoloadsError.CODE_THRESHOLD_OUT_OF_LIMITS, thresholdError);
        }

        // top up amount lower than the threshold
        if (topUpAmountMinorUnits < autoloadThresholdMinorUnits) {
            // No cause is attached, because this failure comes from comparing the two inputs and
            // not from a range check.
            return new AutoloadsError(AutoloadsError.CODE_TOP_UP_AMOUNT_BELOW_THRESHOLD, null);
        }
        return null;
    }

    @Nullable
    private Error validateTopUpAmount(
            @Nonnull TopUpInfoInternal topUpInfoInternal,
            long topUpAmountMinorUnits
    ) {

        // The bounds come from the amounts of the brand's minimum and maximum top-up prices.
        return validateTopUpAmountJob.validateAmount(
                topUpAmountMinorUnits,
                topUpInfoInternal.getMinimumTopUp().getAmount(),
                topUpInfoInternal.getMaximumTopUp().getAmount()
        );
    }
}
