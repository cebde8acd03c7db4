/*
 * Holds, per account id, the last autoloads response and the time in milliseconds it was fetched.
 * Freshness is decided by GetAutoloadsResponseRepository; entries here never expire on their own.
 * The ConcurrentHashMap lets put, get and remove run from several threads without outside locking.
 */
package com.belsavik.talrovo.sdk.jobs.storedvalue;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.GetAutoloadsResponse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * The autoloads last fetched for each account, with the time they were fetched.
 */
public class GetAutoloadsResponseCache {

    /** A response and when it was fetched, in milliseconds. */
    static final class Entry {
        @Nonnull final GetAutoloadsResponse response;
        final long fetchedAt;

        Entry(@Nonnull final GetAutoloadsResponse response, final long fetchedAt) {
            this.response = response;
            this.fetchedAt = fetchedAt;
        }
    }

    @Nonnull
    private final Map<String, Entry> entries = new ConcurrentHashMap<>();

    /**
     * A later put for the same account replaces the earlier entry and its time.
     */
    void put(@Nonnull final String accountId, @Nonnull final GetAutoloadsResponse response, final long fetchedAt) {
        entries.put(accountId, new Entry(response, fetchedAt));
    }

    @Nullable
    Entry get(@Nonnull final String accountId) {
        return entries.get(accountId);
    }

    /**
     * After an entry is removed, the next repository read for that account finds no entry and
     * fetches again.
     */
    public void remove(@Nonnull final String accountId) {
        entries.remove(accountId);
    }
}
