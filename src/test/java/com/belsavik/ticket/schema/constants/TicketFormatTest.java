/*
 * Checks that TicketFormat can be found by identifier, by media type and by format id, and that
 * unmatched input gives UNKNOWN. It also checks that media types and identifiers are unique across
 * all formats, which reverse lookup relies on. Finally it checks how PayloadType matches barcode
 * key type names and that EmvMediaFormatProvider packs a payment scheme and form factor into one
 * int that decodes back.
 */
package com.belsavik.ticket.schema.constants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class TicketFormatTest {

    @Test
    public void looksUpFormatsByIdentifierMediaTypeAndFormatId() {
        assertEquals(TicketFormat.QR_RSP8, TicketFormat.fromIdentifier("QR08"));
        assertEquals(TicketFormat.AZTEC_METROLINK_INIT, TicketFormat.fromMediaType(107));
        assertEquals(TicketFormat.EXTERNAL_APP_ITSO, TicketFormat.fromFormatId(1300));
        // Identifier lookup is case-sensitive, and a null media type gives UNKNOWN rather than an
        // exception.
        assertEquals(TicketFormat.UNKNOWN, TicketFormat.fromIdentifier("qr08"));
        assertEquals(TicketFormat.UNKNOWN, TicketFormat.fromMediaType(null));
    }

    @Test
    public void everyFormatHasItsOwnMediaTypeAndIdentifier() {
        Set<Integer> mediaTypes = new HashSet<>();
        Set<String> identifiers = new HashSet<>();
        for (TicketFormat format : TicketFormat.values()) {
            // Set.add returns false on a duplicate, and the format's name becomes the failure
            // message.
            assertTrue(format.name(), mediaTypes.add(format.getMediaType()));
            assertTrue(format.name(), identifiers.add(format.getIdentifier()));
            // values() includes UNKNOWN, so it too must have its own media type.
            assertEquals(format, TicketFormat.fromMediaType(format.getMediaType()));
        }
        // The string constant must equal the media type printed in decimal.
        assertEquals(String.valueOf(TicketFormat.RSP6.getMediaType()), TicketFormat.RSP6_ID);
    }

    @Test
    public void matchesBarcodeKeyTypes() {
        // Matching ignores case and extra text for RSP key types; for FLEXITICKET the abbreviated
        // "flexitikt" matches but the full upper-case name does not.
        assertTrue(PayloadType.RSP6.matchesBarcodeKeyType("RSP8-key"));
        assertTrue(PayloadType.RSP8.matchesBarcodeKeyType("rsp"));
        assertFalse(PayloadType.FLEXITICKET.matchesBarcodeKeyType("rsp6"));
        assertTrue(PayloadType.FLEXITICKET.matchesBarcodeKeyType("flexitikt"));
        assertFalse(PayloadType.FLEXITICKET.matchesBarcodeKeyType("FLEXITICKET"));
    }

    @Test
    public void encodesAndDecodesEmvMediaFormats() {
        assertEquals(2032, EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.AMERICAN_EXPRESS, EmvFormFactor.MOBILE_DEVICE));
        // Every scheme and form factor pair must decode back to itself, so the encoding is
        // one-to-one.
        for (EmvPaymentScheme scheme : EmvPaymentScheme.values()) {
            for (EmvFormFactor formFactor : EmvFormFactor.values()) {
                int mediaFormat = EmvMediaFormatProvider.emvMediaFormat(scheme, formFactor);
                assertEquals(scheme, EmvMediaFormatProvider.identifyEmvPaymentScheme(mediaFormat));
                assertEquals(formFactor, EmvMediaFormatProvider.identifyEmvFormFactor(mediaFormat));
            }
        }
        // The string id constant, parsed as an integer, must find its own format.
        assertEquals(TicketFormat.CONTACTLESS_EMV_CARD_VISA_WEARABLE,
                TicketFormat.fromMediaType(Integer.valueOf(TicketFormat.CONTACTLESS_EMV_CARD_VISA_WEARABLE_ID)));
    }
}
