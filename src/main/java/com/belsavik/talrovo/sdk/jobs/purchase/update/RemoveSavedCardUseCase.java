/*
 * Deletes one saved card by having SavedCardPaths build the card's path for the logged-in user and
 * then sending a DELETE with no query parameters through the FOrc HTTP job. A failure while
 * building the path is returned before any request is made. A failed request goes through
 * ErrorUtils.notifyError under the "purchase" domain. Success is a result with neither value nor
 * failure.
 */
package com.belsavik.talrovo.sdk.jobs.purchase.update;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.jobs.ErrorUtils;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.account.get.GetLoginStatusUseCase;
import com.belsavik.talrovo.sdk.jobs.network.forc.FOrcHttpJob;

import java.util.Collections;

import javax.annotation.Nonnull;

/**
 * Removes one of the logged-in user's saved cards from their payment instruments.
 */
public class RemoveSavedCardUseCase {

    @Nonnull private final GetLoginStatusUseCase getLoginStatusUseCase;
    @Nonnull private final FOrcHttpJob forcHttpJob;
    /**
     * Passed to SavedCardPaths, which places it in the endpoint path next to the user's account
     * id.
     */
    @Nonnull private final String brandId;

    public RemoveSavedCardUseCase(@Nonnull final GetLoginStatusUseCase getLoginStatusUseCase,
                                  @Nonnull final FOrcHttpJob forcHttpJob,
                                  @Nonnull final String brandId) {
        this.getLoginStatusUseCase = getLoginStatusUseCase;
        this.forcHttpJob = forcHttpJob;
        this.brandId = brandId;
    }

    /**
     * @param savedToken the token of the saved card to remove
     */
    @Nonnull
    public JobResult<Void> removeSavedCard(@Nonnull final String savedToken) {
        // The token ends up URL-encoded as the last path segment, so a token containing "/" still
        // stays one segment.
        final JobResult<String> pathResult = SavedCardPaths.savedCardPath(getLoginStatusUseCase, brandId, savedToken);
        if (pathResult.hasFailed()) {
            // The failure is re-wrapped because a JobResult<String> cannot be returned as a
            // JobResult<Void>.
            return new JobResult<>(null, pathResult.getFailure());
        }
        final JobResult<String> result = forcHttpJob.makeRequest(
                HttpMethod.DELETE, pathResult.getSuccess(), Collections.emptyMap());
        if (result.hasFailed()) {
            return ErrorUtils.notifyError(result.getFailure(), "purchase");
        }
        // Success carries no value: both the value and the failure are null.
        return new JobResult<>(null, null);
    }
}
