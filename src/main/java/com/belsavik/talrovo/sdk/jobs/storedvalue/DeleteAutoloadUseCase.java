/*
 * Deletes an autoload in three guarded steps, and each step's failure is returned at once.
 * GetAutoloadUseCase.getAccountId resolves the account id or gives an entitlement, login or login
 * status failure. ValidateAutoloadJob then checks the id against that account. Only after both
 * pass does AutoloadsHttpJobs send the delete.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;
import com.belsavik.talrovo.sdk.jobs.network.aeg.AutoloadsHttpJobs;

import javax.annotation.Nonnull;

/**
 * Deletes one of the logged in user's autoloads, by its id.
 */
public class DeleteAutoloadUseCase {

    @Nonnull private final ApiEntitlements apiEntitlements;
    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final AutoloadsHttpJobs autoloadsHttpJobs;
    @Nonnull private final ValidateAutoloadJob validateAutoloadJob;
    @Nonnull private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;

    DeleteAutoloadUseCase(@Nonnull final ApiEntitlements apiEntitlements,
                          @Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                          @Nonnull final AutoloadsHttpJobs autoloadsHttpJobs,
                          @Nonnull final ValidateAutoloadJob validateAutoloadJob,
                          @Nonnull final GetAutoloadsResponseRepository getAutoloadsResponseRepository) {
        this.apiEntitlements = apiEntitlements;
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.autoloadsHttpJobs = autoloadsHttpJobs;
        this.validateAutoloadJob = validateAutoloadJob;
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
    }

    /**
     * An id the user holds no autoload under fails with CODE_NO_AUTOLOAD_FOUND before any request
     * to delete.
     */
    @Nonnull
    public JobResult<Void> deleteAutoload(@Nonnull final String autoloadId) {
        // Reuses the static check from GetAutoloadUseCase, so its failures are already
        // AutoloadsError values and pass through unchanged.
        final JobResult<String> accountIdResult = GetAutoloadUseCase.getAccountId(apiEntitlements, getLoginStatusUseCase);
        if (accountIdResult.hasFailed()) {
            return new JobResult<>(null, accountIdResult.getFailure());
        }
        final String accountId = accountIdResult.getSuccess();
        // A null return means the id passed the check; any non-null Error is returned as it is,
        // and no delete is sent.
        final Error autoloadError = validateAutoloadJob.riderHasActiveAutoload(accountId, autoloadId);
        if (autoloadError != null) {
            return new JobResult<>(null, autoloadError);
        }
        final JobResult<Void> result = autoloadsHttpJobs.deleteAutoload(accountId, autoloadId);
        if (result.hasFailed()) {
            // The HTTP failure is kept as the cause inside CODE_UNDERLYING_ERROR, so callers see
            // the autoloads domain but can still reach the network error.
            return new JobResult<>(null, new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, result.getFailure()));
        }
        // Success carries no value: both sides of the result are null, so callers must check
        // hasFailed rather than read getSuccess.
        return new JobResult<>(null, null);
    }
}
