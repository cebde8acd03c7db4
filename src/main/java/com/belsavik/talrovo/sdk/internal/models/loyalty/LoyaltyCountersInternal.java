/*
 * Wraps one page of loyalty counters together with the page limit and the total count reported
 * alongside it. The three final fields are set by the constructor and exposed directly, and
 * equality and hashing cover all of them.
 */
package com.belsavik.talrovo.sdk.internal.models.loyalty;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

public class LoyaltyCountersInternal {

    @Nonnull
    private final Integer limit;
    @Nonnull
    private final Integer totalCount;
    @Nonnull
    private final List<LoyaltyCounterInternal> results;

    public LoyaltyCountersInternal(@Nonnull final Integer limit,
                                   @Nonnull final Integer totalCount,
                                   @Nonnull final List<LoyaltyCounterInternal> results) {
        this.limit = limit;
        this.totalCount = totalCount;
        this.results = results;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LoyaltyCountersInternal that = (LoyaltyCountersInternal) obj;
        // The Integer fields compare by value through Objects.equals, so two separately boxed
        // equal numbers, such as 500 and 500, still match.
        return Objects.equals(limit, that.limit) &&
                Objects.equals(totalCount, that.totalCount) &&
                Objects.equals(results, that.results);
    }

    @Override
    public int hashCode() {
        return Objects.hash(limit, totalCount, results);
    }

    @Nonnull
    public Integer getLimit() {
        return limit;
    }

    /**
     * Returns the list passed to the constructor, not a copy or a read-only view.
     */
    @Nonnull
    public List<LoyaltyCounterInternal> getResults() {
        return results;
    }

    @Nonnull
    public Integer getTotalCount() {
        return totalCount;
    }
}
