package com.belsavik.talrovo.sdk.state;

import com.belsavik.talrovo.sdk.internal.models.storedvalue.PendingAutoload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Autoloads waiting for their top-up to be marked successful, by the top-up request's id.
 */
public class PendingAutoloadCache {

    @Nonnull
    private final Map<String, PendingAutoload> pendingAutoloads = new ConcurrentHashMap<>();

    public void addPendingAutoload(@Nonnull final String topUpId, @Nonnull final PendingAutoload pendingAutoload) {
        pendingAutoloads.put(topUpId, pendingAutoload);
    }

    /** The pending autoload of that top-up, taken out of the cache; null when there is none. */
    @Nullable
    public PendingAutoload removePendingAutoload(@Nonnull final String topUpId) {
        return pendingAutoloads.remove(topUpId);
    }
}
