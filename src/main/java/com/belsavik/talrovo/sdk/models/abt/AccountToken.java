package com.belsavik.talrovo.sdk.models.abt;

import java.io.Serializable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A token of the rider's account: a barcode, a smart card or an EMV card, with its label and
 * whether it is the account's primary token.
 */
public class AccountToken implements Serializable {

    public static final String TYPE_BARCODE = "BARCODE";
    public static final String TYPE_SMART_CARD = "SMART_CARD";
    public static final String TYPE_EMV = "EMV";

    @Nonnull
    private final String tokenId;

    @Nonnull
    private final String tokenType;

    @Nullable
    private final String tokenLabel;

    private final boolean primary;

    public AccountToken(@Nonnull final String tokenId, @Nonnull final String tokenType,
                        @Nullable final String tokenLabel, final boolean primary) {
        this.tokenId = tokenId;
        this.tokenType = tokenType;
        this.tokenLabel = tokenLabel;
        this.primary = primary;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    @Nonnull
    public String getTokenType() {
        return tokenType;
    }

    @Nullable
    public String getTokenLabel() {
        return tokenLabel;
    }

    public boolean isPrimary() {
        return primary;
    }
}
