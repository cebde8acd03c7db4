/*
 * Caches top-up infos in memory, keyed by top-up request id in a ConcurrentHashMap that concurrent
 * jobs can use directly. Re-adding a request id replaces what was stored.
 */
package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.TopUpInfoInternal;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Top-up requests fetched for the user, by the request's id.
 */
public class TopUpInfoCache {

    @Nonnull
    private final Map<String, TopUpInfoInternal> topUpInfos = new ConcurrentHashMap<>();

    public void addTopUpInfoInternal(@Nonnull final TopUpInfoInternal topUpInfoInternal) {
        // ConcurrentHashMap rejects a null request id with NullPointerException.
        topUpInfos.put(topUpInfoInternal.getTopUpRequestId(), topUpInfoInternal);
    }

    @Nullable
    public TopUpInfoInternal getTopUpInfoInternal(@Nonnull final String topUpRequestId) {
        // Null when no top-up info has that request id.
        return topUpInfos.get(topUpRequestId);
    }
}
