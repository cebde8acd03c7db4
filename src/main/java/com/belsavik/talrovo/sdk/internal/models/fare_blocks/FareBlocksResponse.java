/*
 * Wraps one optional list of versioned fare blocks so it can be passed around and compared as a
 * single value. Equality and hashing defer to the list itself, so two responses match when their
 * lists hold equal elements in the same order, or when both lists are null.
 */
package com.belsavik.talrovo.sdk.internal.models.fare_blocks;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

public class FareBlocksResponse {

    @Nullable private final List<VersionedFareBlock> versionedFareBlocks;

    public FareBlocksResponse(@Nullable final List<VersionedFareBlock> versionedFareBlocks) {
        // The list reference is stored as given, so later changes to that list by the caller show
        // through the getter.
        this.versionedFareBlocks = versionedFareBlocks;
    }

    @Nullable
    public List<VersionedFareBlock> getVersionedFareBlocks() {
        return versionedFareBlocks;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FareBlocksResponse that = (FareBlocksResponse) o;
        return Objects.equals(versionedFareBlocks, that.versionedFareBlocks);
    }

    @Override
    public int hashCode() {
        return Objects.hash(versionedFareBlocks);
    }
}
