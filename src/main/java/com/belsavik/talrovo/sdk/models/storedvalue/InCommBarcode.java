package com.belsavik.talrovo.sdk.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A barcode to show at a retailer's till to top up with cash: its payload and the reference the
 * cash payment is recorded under.
 */
public class InCommBarcode {

    @Nonnull private final String payload;
    @Nonnull private final String reference;

    public InCommBarcode(@Nonnull final String payload, @Nonnull final String reference) {
        this.payload = payload;
        this.reference = reference;
    }

    @Nonnull
    public String getPayload() {
        return payload;
    }

    @Nonnull
    public String getReference() {
        return reference;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final InCommBarcode that = (InCommBarcode) o;
        return payload.equals(that.payload) && reference.equals(that.reference);
    }

    @Override
    public int hashCode() {
        return Objects.hash(payload, reference);
    }
}
