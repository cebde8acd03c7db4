/*
 * Holds a lookup's criteria as an ordered list and compares by that list, so the same criteria
 * added in a different order make an unequal Criteria.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The criteria of a broker lookup, in the order they were added.
 */
public class Criteria {

    @Nonnull
    private final List<CriteriaData> criteriaData;

    public Criteria(@Nonnull final List<CriteriaData> criteriaData) {
        this.criteriaData = criteriaData;
    }

    @Nonnull
    public List<CriteriaData> getCriteriaData() {
        return criteriaData;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return criteriaData.equals(((Criteria) o).criteriaData);
    }

    @Override
    public int hashCode() {
        // Objects.hash over a single value gives 31 plus that value's hash, here 31 +
        // criteriaData.hashCode(), which stays consistent with the list equality above.
        return Objects.hash(criteriaData);
    }
}
