/*
 * Holds a 3DS version 2 browser challenge as an immutable value: the ACS URL, the payload to post
 * there and the 3DS transaction id. All three fields are required. Equality and hashing use the
 * same three fields, so two challenges are equal only when every string matches.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A 3DS version 2 browser challenge: the issuer's page, the challenge payload to post to it and the
 * 3DS transaction id.
 */
public class ThreeDSBrowserChallenge {

    @Nonnull private final String acsUrl;
    @Nonnull private final String challengePayload;
    @Nonnull private final String threeDSTransactionId;

    /**
     * The three parameters are Strings of the same type. Keep the order URL, payload, transaction
     * id, because a swap would compile unnoticed.
     */
    public ThreeDSBrowserChallenge(@Nonnull final String acsUrl,
                                   @Nonnull final String challengePayload,
                                   @Nonnull final String threeDSTransactionId) {
        this.acsUrl = acsUrl;
        this.challengePayload = challengePayload;
        this.threeDSTransactionId = threeDSTransactionId;
    }

    @Nonnull
    public String getAcsUrl() {
        return acsUrl;
    }

    @Nonnull
    public String getChallengePayload() {
        return challengePayload;
    }

    @Nonnull
    public String getThreeDSTransactionId() {
        return threeDSTransactionId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ThreeDSBrowserChallenge that = (ThreeDSBrowserChallenge) o;
        // This calls String.equals on each field directly, so it throws if a field is null.
        // Callers must honour the non-null parameters.
        return acsUrl.equals(that.acsUrl) && challengePayload.equals(that.challengePayload)
                && threeDSTransactionId.equals(that.threeDSTransactionId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(acsUrl, challengePayload, threeDSTransactionId);
    }
}
