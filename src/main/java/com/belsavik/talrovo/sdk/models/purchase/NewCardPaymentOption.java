/*
 * Describes, for a card not yet saved, a map from strings to string lists named
 * countriesRequiringState, a list of required field names and a save flag, all final and set in
 * the constructor. Because the class is Serializable, serializing it succeeds only if the map and
 * lists passed in are themselves serializable.
 */
package com.belsavik.talrovo.sdk.models.purchase;

import java.util.List;
import java.util.Map;
import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * Paying with a card not saved yet: what must be entered and whether it can be saved.
 */
public class NewCardPaymentOption implements Serializable {

    @Nonnull private final Map<String, List<String>> countriesRequiringState;
    @Nonnull private final List<String> requiredFields;
    private final boolean canSave;

    public NewCardPaymentOption(@Nonnull final Map<String, List<String>> countriesRequiringState,
            @Nonnull final List<String> requiredFields,
            final boolean canSave) {
        this.countriesRequiringState = countriesRequiringState;
        this.requiredFields = requiredFields;
        this.canSave = canSave;
    }

    @Nonnull
    public Map<String, List<String>> getCountriesRequiringState() {
        return countriesRequiringState;
    }

    @Nonnull
    public List<String> getRequiredFields() {
        return requiredFields;
    }

    public boolean canSave() {
        return canSave;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final NewCardPaymentOption that = (NewCardPaymentOption) o;
        // canSave is a primitive compared with ==; the map and the list compare by content, and
        // list equality also depends on element order.
        return Objects.equals(countriesRequiringState, that.countriesRequiringState)
                && Objects.equals(requiredFields, that.requiredFields)
                && canSave == that.canSave;
    }

    @Override
    public int hashCode() {
        return Objects.hash(countriesRequiringState, requiredFields, canSave);
    }
}
