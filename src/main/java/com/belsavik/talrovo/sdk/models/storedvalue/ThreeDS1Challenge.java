/*
 * Holds the three required strings of a 3DS version 1 challenge: the issuer's ACS URL, the PaReq
 * and the MD. Equality compares each of them with String.equals.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A 3DS version 1 challenge: the issuer's page to post the PaReq to, with the transaction as MD.
 */
public class ThreeDS1Challenge {

    @Nonnull private final String acsUrl;
    @Nonnull private final String paReq;
    @Nonnull private final String md;

    /**
     * All three parameters are non-null Strings of the same type. Keep the argument order acsUrl,
     * paReq, md, because a swap would still compile.
     */
    public ThreeDS1Challenge(@Nonnull final String acsUrl, @Nonnull final String paReq, @Nonnull final String md) {
        this.acsUrl = acsUrl;
        this.paReq = paReq;
        this.md = md;
    }

    @Nonnull
    public String getAcsUrl() {
        return acsUrl;
    }

    @Nonnull
    public String getPaReq() {
        return paReq;
    }

    @Nonnull
    public String getMd() {
        return md;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ThreeDS1Challenge that = (ThreeDS1Challenge) o;
        return acsUrl.equals(that.acsUrl) && paReq.equals(that.paReq) && md.equals(that.md);
    }

    @Override
    public int hashCode() {
        // This hashes the same three fields that equals compares.
        return Objects.hash(acsUrl, paReq, md);
    }
}
