/*
 * Serves an account's autoloads from GetAutoloadsResponseCache when the entry is younger than
 * MAX_AGE_MILLIS. Otherwise it fetches them through AutoloadsHttpJobs and stores the new response
 * with the time read at the start of the call. A failed fetch is returned as it is and leaves any
 * old entry in the cache.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.GetAutoloadsResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.network.aeg.AutoloadsHttpJobs;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;

import javax.annotation.Nonnull;

/**
 * An account's autoloads from the autoload service, kept in the cache for five minutes; a change
 * made through AutoloadsHttpJobs clears the account's entry.
 */
public class GetAutoloadsResponseRepository {

    /**
     * 300000 milliseconds, which is five minutes.
     */
    static final long MAX_AGE_MILLIS = 5 * 60 * 1000L;

    @Nonnull
    private final AutoloadsHttpJobs autoloadsHttpJobs;
    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;
    @Nonnull
    private final GetAutoloadsResponseCache getAutoloadsResponseCache;

    GetAutoloadsResponseRepository(@Nonnull final AutoloadsHttpJobs autoloadsHttpJobs,
                                   @Nonnull final CurrentTimeProvider currentTimeProvider,
                                   @Nonnull final GetAutoloadsResponseCache getAutoloadsResponseCache) {
        this.autoloadsHttpJobs = autoloadsHttpJobs;
        this.currentTimeProvider = currentTimeProvider;
        this.getAutoloadsResponseCache = getAutoloadsResponseCache;
    }

    @Nonnull
    public JobResult<GetAutoloadsResponse> getAutoloadsResponse(@Nonnull final String accountId) {
        final long now = currentTimeProvider.provide();
        final GetAutoloadsResponseCache.Entry entry = getAutoloadsResponseCache.get(accountId);
        // The test is strict less-than. An entry fetched at 1000 and read at 301000 is exactly
        // 300000 old, so it is fetched again; read at 300999, it is served from the cache. A clock
        // set backwards gives a negative age, which also counts as fresh.
        if (entry != null && now - entry.fetchedAt < MAX_AGE_MILLIS) {
            return new JobResult<>(entry.response, null);
        }
        final JobResult<GetAutoloadsResponse> result = autoloadsHttpJobs.getAutoloads(accountId);
        if (!result.hasFailed()) {
            // The stored time is the one read before the request, so the entry's age also includes
            // how long the request took.
            getAutoloadsResponseCache.put(accountId, result.getSuccess(), now);
        }
        return result;
    }

}
