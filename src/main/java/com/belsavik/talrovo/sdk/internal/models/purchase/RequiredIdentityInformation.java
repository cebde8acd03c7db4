/*
 * Wraps one identity type string as a value; two instances are equal when their type strings match
 * exactly.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A piece of identity a rider must hold for a product, e.g. type "STUDENT_CARD".
 */
public class RequiredIdentityInformation {

    @Nonnull
    private final String type;

    public RequiredIdentityInformation(@Nonnull final String type) {
        this.type = type;
    }

    @Nonnull
    public String getType() {
        return type;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // Calls equals on this type directly, so type must be non-null as annotated; a null type
        // on the other side simply yields false.
        return type.equals(((RequiredIdentityInformation) o).type);
    }

    @Override
    public int hashCode() {
        // Objects.hash on the single field keeps the hash consistent with equals.
        return Objects.hash(type);
    }
}
