package com.belsavik.talrovo.sdk.models.abt;

import java.io.Serializable;

import javax.annotation.Nonnull;

/**
 * The account's barcode token as kept on the device: its id, the key that signs each barcode and
 * the identifier of the barcode's ticket format.
 */
public class BarcodeToken implements Serializable {

    @Nonnull
    private final String tokenId;

    @Nonnull
    private final String barcodeKey;

    @Nonnull
    private final String ticketFormat;

    public BarcodeToken(@Nonnull final String tokenId, @Nonnull final String barcodeKey,
                        @Nonnull final String ticketFormat) {
        this.tokenId = tokenId;
        this.barcodeKey = barcodeKey;
        this.ticketFormat = ticketFormat;
    }

    @Nonnull
    public String getTokenId() {
        return tokenId;
    }

    /**
     * @return the Base64 HMAC-SHA256 key the barcodes are signed with.
     */
    @Nonnull
    public String getBarcodeKey() {
        return barcodeKey;
    }

    /**
     * @return a {@link com.belsavik.ticket.schema.constants.TicketFormat} identifier, such as "QR".
     */
    @Nonnull
    public String getTicketFormat() {
        return ticketFormat;
    }
}
