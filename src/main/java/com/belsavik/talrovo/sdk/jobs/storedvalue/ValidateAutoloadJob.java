package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.error.storedvalue.AutoloadsError;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.AutoloadInternal;
import com.belsavik.talrovo.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Checks a rider's autoloads as the autoload service holds them. Each method returns the failing
 * check as an Error, or null when it passes; a failure to fetch the autoloads is wrapped.
 */
public class ValidateAutoloadJob {

    @Nonnull
    private final GetAutoloadsResponseRepository getAutoloadsResponseRepository;

    ValidateAutoloadJob(@Nonnull final GetAutoloadsResponseRepository getAutoloadsResponseRepository) {
        this.getAutoloadsResponseRepository = getAutoloadsResponseRepository;
    }

    /** The rider holds the autoload with that id. */
    @Nullable
    public Error riderHasActiveAutoload(@Nonnull final String accountId, @Nonnull final String autoloadId) {
        final JobResult<GetAutoloadsResponse> result = getAutoloadsResponseRepository.getAutoloadsResponse(accountId);
        if (result.hasFailed()) {
            return new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, result.getFailure());
        }
        for (final AutoloadInternal autoload : result.getSuccess().getAutoloads()) {
            if (autoloadId.equals(autoload.getAutoloadId())) {
                return null;
            }
        }
        return new AutoloadsError(AutoloadsError.CODE_NO_AUTOLOAD_FOUND, null);
    }

    /** The rider holds no autoload yet. */
    @Nullable
    public Error riderHasNoAutoload(@Nonnull final String accountId) {
        final JobResult<GetAutoloadsResponse> result = getAutoloadsResponseRepository.getAutoloadsResponse(accountId);
        if (result.hasFailed()) {
            return new AutoloadsError(AutoloadsError.CODE_UNDERLYING_ERROR, result.getFailure());
        }
        if (!result.getSuccess().getAutoloads().isEmpty()) {
            return new AutoloadsError(AutoloadsError.CODE_AUTOLOAD_ALREADY_EXISTS, null);
        }
        return null;
    }
}
