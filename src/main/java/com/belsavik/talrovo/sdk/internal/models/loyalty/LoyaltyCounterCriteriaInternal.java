/*
 * Groups the sub-brand ids, zone ids and product references that a loyalty counter applies to. The
 * constructor keeps the given collections without copying them, and the getters hand out read-only
 * views of them, so changes the caller later makes to the original collections still show through.
 */
package com.belsavik.talrovo.sdk.internal.models.loyalty;

import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;

public class LoyaltyCounterCriteriaInternal {

    @Nonnull private final List<String> subBrandIds;
    @Nonnull private final List<String> zoneIds;
    @Nonnull private final Set<String> productRefs;

    public LoyaltyCounterCriteriaInternal(@Nonnull final List<String> subBrandIds,
                                          @Nonnull final List<String> zoneIds,
                                          @Nonnull final Set<String> productRefs) {
        this.subBrandIds = subBrandIds;
        this.zoneIds = zoneIds;
        this.productRefs = productRefs;
    }

    @Nonnull
    public List<String> getSubBrandIds() {
        // Writes through the returned view throw UnsupportedOperationException.
        return Collections.unmodifiableList(subBrandIds);
    }

    @Nonnull
    public List<String> getZoneIds() {
        return Collections.unmodifiableList(zoneIds);
    }

    @Nonnull
    public Set<String> getProductRefs() {
        return Collections.unmodifiableSet(productRefs);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        LoyaltyCounterCriteriaInternal that = (LoyaltyCounterCriteriaInternal) obj;
        // The two lists compare in order but the set does not: zoneIds [a, b] against [b, a] makes
        // the objects unequal, while productRefs {x, y} against {y, x} still match.
        return Objects.equals(subBrandIds, that.subBrandIds) &&
                Objects.equals(zoneIds, that.zoneIds) &&
                Objects.equals(productRefs, that.productRefs);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subBrandIds, zoneIds, productRefs);
    }
}
