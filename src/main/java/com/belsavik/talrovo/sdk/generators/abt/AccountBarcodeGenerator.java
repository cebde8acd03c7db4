package com.belsavik.talrovo.sdk.generators.abt;

import com.belsavik.talrovo.sdk.models.abt.BarcodeToken;
import com.belsavik.talrovo.sdk.platform.time.CurrentTimeProvider;
import com.belsavik.ticket.schema.constants.TicketFormat;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.annotation.Nonnull;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Generates the barcodes of the account's barcode token. Each payload is
 * "{tokenId}.{seconds since the epoch}.{signature}", the signature being the Base64url HMAC-SHA256
 * of the first two parts under the token's barcode key, so a reader holding the key can tell a
 * fresh barcode from a copied one.
 */
public class AccountBarcodeGenerator {

    @Nonnull
    private final BarcodeToken barcodeToken;

    @Nonnull
    private final CurrentTimeProvider currentTimeProvider;

    public AccountBarcodeGenerator(@Nonnull final BarcodeToken barcodeToken,
                                   @Nonnull final CurrentTimeProvider currentTimeProvider) {
        this.barcodeToken = barcodeToken;
        this.currentTimeProvider = currentTimeProvider;
    }

    /**
     * @return the format to draw the payload in, such as {@link TicketFormat#QR_GENERIC}.
     */
    @Nonnull
    public TicketFormat getTicketFormat() {
        return TicketFormat.fromIdentifier(barcodeToken.getTicketFormat());
    }

    /**
     * @return the payload for a barcode valid now.
     */
    @Nonnull
    public String generateBarcodePayload() {
        final String signed = barcodeToken.getTokenId() + "." + currentTimeProvider.provide() / 1000;
        try {
            final Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(Base64.getDecoder().decode(barcodeToken.getBarcodeKey()), "HmacSHA256"));
            final byte[] signature = mac.doFinal(signed.getBytes(StandardCharsets.UTF_8));
            return signed + "." + Base64.getUrlEncoder().withoutPadding().encodeToString(signature);
        } catch (GeneralSecurityException e) {
            // HmacSHA256 is on every platform and any key bytes serve it.
            throw new IllegalStateException(e);
        }
    }
}
