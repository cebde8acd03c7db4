/*
 * Carries the four values for creating a loyalty ticket: origin, destination and product ids plus
 * a product reference. They sit in final fields set once by the constructor and are read back
 * through getters. Equality and hashing cover all four fields, so two requests built from the same
 * values can stand in for each other as map keys or in sets.
 */
package com.belsavik.talrovo.sdk.internal.models.loyalty;

import java.util.Objects;

import javax.annotation.Nonnull;

public class CreateLoyaltyTicketRequestInternal {

    private final int originId;
    private final int destinationId;
    private final int productId;

    @Nonnull
    private final String productRef;

    public CreateLoyaltyTicketRequestInternal(final int originId,
                                              final int destinationId,
                                              final int productId,
                                              @Nonnull final String productRef) {
        this.originId = originId;
        this.destinationId = destinationId;
        this.productId = productId;
        this.productRef = productRef;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        CreateLoyaltyTicketRequestInternal that = (CreateLoyaltyTicketRequestInternal) obj;

        // The int ids compare with ==, while productRef goes through Objects.equals, which also
        // copes with a null reference without throwing.
        return originId == that.originId &&
                destinationId == that.destinationId &&
                productId == that.productId &&
                Objects.equals(productRef, that.productRef);
    }

    @Override
    public int hashCode() {
        return Objects.hash(originId, destinationId, productId, productRef);
    }

    public int getDestinationId() {
        return destinationId;
    }

    public int getOriginId() {
        return originId;
    }

    public int getProductId() {
        return productId;
    }

    @Nonnull
    public String getProductRef() {
        return productRef;
    }
}
