/*
 * Holds the four settings a Google Pay option needs: the payment gateway name, the merchant id at
 * that gateway, and the card networks and methods allowed. All fields are final, set once by the
 * constructor and read back through getters, with no setters. Equality and hashing cover all four
 * values, so two options built from the same settings count as the same option in sets and maps.
 */
package com.belsavik.talrovo.sdk.internal.models.purchase;

import java.util.List;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * The gateway, merchant and card networks and methods the backend accepts for Google Pay.
 */
public class GooglePayPaymentOptionInternal {

    @Nonnull private final String gateway;
    @Nonnull private final String gatewayMerchantId;
    @Nonnull private final List<String> networks;
    @Nonnull private final List<String> methods;

    public GooglePayPaymentOptionInternal(@Nonnull final String gateway,
            @Nonnull final String gatewayMerchantId,
            @Nonnull final List<String> networks,
            @Nonnull final List<String> methods) {
        this.gateway = gateway;
        this.gatewayMerchantId = gatewayMerchantId;
        // Both lists are kept as passed, not copied, so a caller that changes a list afterwards
        // changes this object and its hash code as well.
        this.networks = networks;
        this.methods = methods;
    }

    @Nonnull
    public String getGateway() {
        return gateway;
    }

    @Nonnull
    public String getGatewayMerchantId() {
        return gatewayMerchantId;
    }

    @Nonnull
    public List<String> getNetworks() {
        return networks;
    }

    @Nonnull
    public List<String> getMethods() {
        return methods;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals an instance of this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final GooglePayPaymentOptionInternal that = (GooglePayPaymentOptionInternal) o;
        // Lists compare element by element in order, so the same networks listed in another order
        // make two options unequal.
        return Objects.equals(gateway, that.gateway)
                && Objects.equals(gatewayMerchantId, that.gatewayMerchantId)
                && Objects.equals(networks, that.networks)
                && Objects.equals(methods, that.methods);
    }

    @Override
    public int hashCode() {
        return Objects.hash(gateway, gatewayMerchantId, networks, methods);
    }
}
