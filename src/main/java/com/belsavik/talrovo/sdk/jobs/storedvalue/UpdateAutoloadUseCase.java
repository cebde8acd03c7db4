/*
 * Updates the first autoload the service lists for the account. The steps run in order and each
 * failure returns at once: account id, autoload config, amount check, autoload list, existence
 * check, then the update call. The new amounts take the currency of the autoload being replaced,
 * and the returned Autoload is built from the service's answer.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.purchase.PurchaseError;
import com.belsavik.talrovo.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadConfig;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.talrovo.sdk.models.common.Money;
import com.belsavik.talrovo.sdk.models.storedvalue.Autoload;
import com.belsavik.talrovo.sdk.models.storedvalue.AutoloadStatus;

import javax.annotation.Nonnull;

/**
 * Changes the logged in user's autoload: its payment method, amount, threshold and status. The
 * amount and threshold must be within the brand's autoload limits.
 */
public class UpdateAutoloadUseCase {

    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final AutoloadsHttpJobs autoloadsHttpJobs;
    @Nonnull private final AutoloadFactory autoloadFactory;
    @Nonnull private final AutoloadConfigRepository autoloadConfigRepository;
    @Nonnull private final ValidateTopUpJob validateTopUpJob;
    @Nonnull private final ValidateAutoloadJob validateAutoloadJob;
    @Nonnull private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;

    UpdateAutoloadUseCase(@Nonnull final ApiEntitlements apiEntitlements,
                          @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                          @Nonnull final AutoloadsHttpJobs autoloadsHttpJobs,
                          @Nonnull final AutoloadFactory autoloadFactory,
                          @Nonnull final AutoloadConfigRepository autoloadConfigRepository,
                          @Nonnull final ValidateTopUpJob validateTopUpJob,
                          @Nonnull final ValidateAutoloadJob validateAutoloadJob,
                          @Nonnull final GetAutoloadsResponseRepository getAutoloadsResponseRepository) {
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.autoloadsHttpJobs = autoloadsHttpJobs;
        this.autoloadFactory = autoloadFactory;
        this.autoloadConfigRepository = autoloadConfigRepository;
        this.validateTopUpJob = validateTopUpJob;
        this.validateAutoloadJob = validateAutoloadJob;
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
    }

    @Nonnull
    public JobResult<Autoload> updateAutoload(@Nonnull final String paymentMethodId,
                                              final long topUpAmount,
                                              final long autoloadThreshold,
                                              @Nonnull final AutoloadStatus autoloadStatus) {
        // Entitlement and login checks happen in GetAutoloadUseCase's shared helper; its failure
        // is returned without wrapping.
        final JobResult<String> accountIdResult = GetAutoloadUseCase.getAccountId(apiEntitlements, getLoginStatusUseCase);
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        final String accountId = accountIdResult.getSuccess();

        // A failed fetch is wrapped as an AutoloadsError, while a successful but null config means
        // the brand has no autoload and gives a PurchaseError instead.
        final JobResult<AutoloadConfig> configResult = autoloadConfigRepository.getPrimaryAutoloadConfig();
        if (configResult.hasFailed()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, configResult.getFailure()));
        }
        if (configResult.getSuccess() == null) {
            return new JobResult<>(null, new PurchaseError(PurchaseError.CODE_BRAND_DOES_NOT_SUPPORT_AUTOLOAD));
        }
        // The threshold is passed before the amount, the reverse of this method's parameter order;
        // the amounts are checked before the autoload list is fetched.
        final Error amountsError = validateTopUpJob.validateAutoloadAmounts(configResult.getSuccess(), autoloadThreshold, topUpAmount);
        if (amountsError != null) {
            return new JobResult<>(null, amountsError);
        }

        final JobResult<GetAutoloadsResponse> autoloadsResult = getAutoloadsResponseRepository.getAutoloadsResponse(accountId);
        if (autoloadsResult.hasFailed()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, autoloadsResult.getFailure()));
        }
        // An empty list gives CODE_NO_AUTOLOAD_FOUND here, before the separate existence check.
        if (autoloadsResult.getSuccess().getAutoloads().isEmpty()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_NO_AUTOLOAD_FOUND, null));
        }
        // Only the first autoload in the list is updated; any others are left as they are.
        final AutoloadInternal current = autoloadsResult.getSuccess().getAutoloads().get(0);
        // A null id becomes an empty string. riderHasActiveAutoload then compares it with each
        // listed id and, unless some autoload's id is empty, returns CODE_NO_AUTOLOAD_FOUND.
        final String autoloadId = current.getAutoloadId() == null ? "" : current.getAutoloadId();
        // riderHasActiveAutoload fetches the autoload list again through its own repository and
        // passes when this id is found there.
        final Error autoloadError = validateAutoloadJob.riderHasActiveAutoload(accountId, autoloadId);
        if (autoloadError != null) {
            return new JobResult<>(null, autoloadError);
        }

        // The currency comes from the current autoload, so a topUpAmount of 2000 and a threshold
        // of 500 on an autoload in EUR are sent as Money(2000, EUR) and Money(500, EUR).
        final String currencyCode = current.getTopUpAmount().getCurrencyCode();
        // The status is sent as the enum constant's name, and the same autoload id is passed both
        // as the target and inside the body.
        final JobResult<AutoloadInternal> updateResult = autoloadsHttpJobs.updateAutoload(accountId, autoloadId,
                new AutoloadInternal(autoloadId, paymentMethodId, new Money(topUpAmount, currencyCode),
                        new Money(autoloadThreshold, currencyCode), autoloadStatus.name()));
        // Like the earlier fetch failures, a failed update is wrapped as CODE_UNDERLYING_ERROR
        // with the original failure inside.
        if (updateResult.hasFailed()) {
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, updateResult.getFailure()));
        }
        return new JobResult<>(autoloadFactory.convert(updateResult.getSuccess()), null);
    }
}
