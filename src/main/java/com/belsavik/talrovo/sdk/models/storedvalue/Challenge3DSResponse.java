/*
 * Wraps the two kinds of 3DS challenge in final fields. Nothing here stops both from being set, so
 * callers should check each getter for null. Equality compares both fields through Objects.equals,
 * so two responses that carry no challenge are equal.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The 3DS challenge a card authorisation needs, as a version 1 challenge or a browser challenge;
 * both null when the issuer asked for none.
 */
public class Challenge3DSResponse {

    /**
     * This is null when no version 1 challenge was asked for.
     */
    @Nullable private final ThreeDS1Challenge threeDS1Challenge;
    @Nullable private final ThreeDSBrowserChallenge threeDSBrowserChallenge;

    public Challenge3DSResponse(@Nullable final ThreeDS1Challenge threeDS1Challenge,
                                @Nullable final ThreeDSBrowserChallenge threeDSBrowserChallenge) {
        this.threeDS1Challenge = threeDS1Challenge;
        this.threeDSBrowserChallenge = threeDSBrowserChallenge;
    }

    @Nullable
    public ThreeDS1Challenge getThreeDS1Challenge() {
        return threeDS1Challenge;
    }

    @Nullable
    public ThreeDSBrowserChallenge getThreeDSBrowserChallenge() {
        return threeDSBrowserChallenge;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final Challenge3DSResponse that = (Challenge3DSResponse) o;
        // This delegates to each challenge class's own equals, which compares every one of its
        // string fields.
        return Objects.equals(threeDS1Challenge, that.threeDS1Challenge)
                && Objects.equals(threeDSBrowserChallenge, that.threeDSBrowserChallenge);
    }

    @Override
    public int hashCode() {
        return Objects.hash(threeDS1Challenge, threeDSBrowserChallenge);
    }
}
