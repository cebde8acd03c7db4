/*
 * Carries a BrokerRequest whose only added state is one Criteria. The nested Factory builds that
 * Criteria from selection keys, fulfilment types and an optional token id. equals and hashCode
 * combine the criteria with the comparison and hash inherited from BrokerRequest.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import com.belsavik.talrovo.sdk.helpers.StringUtils;
import com.belsavik.talrovo.sdk.internal.models.network.BrokerRequest;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ProductLookupRequest extends BrokerRequest {

    private final Criteria criteria;

    public ProductLookupRequest(final Criteria criteria) {
        this.criteria = criteria;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Checks BrokerRequest's own state after the class check, so two requests with equal
        // criteria still differ when their inherited parts differ.
        if (!super.equals(o)) {
            return false;
        }

        final ProductLookupRequest that = (ProductLookupRequest) o;

        return criteria != null ? criteria.equals(that.criteria) : that.criteria == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the inherited hash with the criteria hash using the 31 multiplier, using 0 for
        // null criteria to match the null handling in equals.
        result = 31 * result + (criteria != null ? criteria.hashCode() : 0);
        return result;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public static class Factory {

        @Nonnull
        public ProductLookupRequest create(
                @Nonnull final List<String> selectionKeys,
                @Nonnull final List<String> fulfilmentTypes,
                @Nullable final String tokenId) {
            // Entries are added in a fixed order: selectionKeys as the list itself, then
            // fulfilmentTypes joined by StringUtils.join with a comma separator, then tokenId only
            // when it is non-null. A null tokenId gives two entries and a present one gives three.
            List<CriteriaData> criteriaData = new ArrayList<>();
            criteriaData.add(new CriteriaData("selectionKeys", selectionKeys));
            criteriaData.add(new CriteriaData("fulfilmentTypes", StringUtils.join(",", fulfilmentTypes)));
            if (tokenId != null) {
                criteriaData.add(new CriteriaData("tokenId", tokenId));
            }
            return new ProductLookupRequest(new Criteria(criteriaData));
        }
    }
}
