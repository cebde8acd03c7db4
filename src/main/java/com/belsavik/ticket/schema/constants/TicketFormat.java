/*
 * Catalogues the ticket media the system recognises as enum constants. Each carries a short
 * identifier, a display name, a numeric media type and the kind of payload it holds. The
 * constructor stores the number twice, as media type and as format id, so the two always agree.
 * Three static lookups turn an identifier string or a number back into a constant by scanning in
 * declaration order, and fall back to UNKNOWN on null or on no match. Text copies of the numeric
 * codes are kept as string constants.
 */
package com.belsavik.ticket.schema.constants;

public enum TicketFormat {

    /**
     * Plain entries use small codes. The Aztec, QR and external-app families below reuse the same
     * base code plus 100, 200 and 300: RSP6 at 1 becomes 101, 201 and 301, and Metrolink INIT at 7
     * becomes 107, 207 and 307.
     */
    RSP6("06", "RSP6", 1, PayloadType.RSP6),
    FLEXI("FT", "FlexiTikt", 2, PayloadType.FLEXITICKET),
    METROLINK("ML", "MetroLink", 3, PayloadType.METROLINK),
    METROLINK_INIT("IN", "Metrolink INIT", 7, PayloadType.METROLINK_INIT), // 0x7
    RSP8("08", "RSP8", 5, PayloadType.RSP8),
    /**
     * Generic Aztec and QR entries sit at the round hundred of their family and carry
     * GENERIC_BARCODE. The specific variants keep the payload type of their base format, so
     * several constants share one payload type and it cannot identify a format on its own.
     */
    AZTEC_GENERIC("AZ", "Aztec", 100, PayloadType.GENERIC_BARCODE),
    AZTEC_RSP6("AZ06", "Aztec RSP6", 101, PayloadType.RSP6),
    AZTEC_FLEXI("AZFT", "Aztec FlexiTikt", 102, PayloadType.FLEXITICKET),
    AZTEC_METROLINK("AZML", "Aztec Metrolink", 103, PayloadType.METROLINK),
    AZTEC_METROLINK_INIT("AZMLIN", "Aztec Metrolink INIT", 107, PayloadType.METROLINK_INIT), // 0x6B
    AZTEC_RSP8("AZ08", "Aztec RSP8", 105, PayloadType.RSP8),
    QR_GENERIC("QR", "QRCode", 200, PayloadType.GENERIC_BARCODE),
    QR_RSP6("QR06", "QRCode RSP6", 201, PayloadType.RSP6),
    QR_FLEXI("QRFT", "QRCode FlexiTikt", 202, PayloadType.FLEXITICKET),
    QR_METROLINK("QRML", "QRCode Metrolink", 203, PayloadType.METROLINK),
    QR_METROLINK_INIT("QRMLIN", "QRCode Metrolink INIT", 207, PayloadType.METROLINK_INIT), // 0xCF
    QR_RSP8("QR08", "QRCode RSP8", 205, PayloadType.RSP8),
    /**
     * The external-app family follows the same plus-300 pattern. Its generic entry at 300 and the
     * ITSO entry at 1300 both carry EXTERNAL_APP.
     */
    EXTERNAL_APP_GENERIC("EX", "External App", 300, PayloadType.EXTERNAL_APP),
    EXTERNAL_APP_RSP6("EX06", "External App RSP6", 301, PayloadType.RSP6),
    EXTERNAL_APP_FLEXI("EXFT", "External App FlexiTikt", 302, PayloadType.FLEXITICKET),
    EXTERNAL_APP_METROLINK("EXML", "External App Metrolink", 303, PayloadType.METROLINK),
    EXTERNAL_APP_METROLINK_INIT("EXMLIN", "External App Metrolink INIT", 307, PayloadType.METROLINK_INIT), // 0x133
    EXTERNAL_APP_RSP8("EX08", "External App RSP8", 305, PayloadType.RSP8),
    EXTERNAL_APP_ITSO("ITSO", "External App ITSO", 1300, PayloadType.EXTERNAL_APP),

    /**
     * Smart-card media use four-digit codes: 1000 for a generic contactless card and 1100 to 1106
     * for the MIFARE variants, all with SMART_CARD payload. Declaration order here does not follow
     * numeric order, since DESFire EV3 at 1106 is declared before Ultralight at 1105.
     */
    CONTACTLESS_CARD_GENERIC("ContactlessGeneric", "Contactless Card Generic", 1000, PayloadType.SMART_CARD),
    MIFARE_CARD_GENERIC("MIFAREGeneric", "MIFARE Card Generic", 1100, PayloadType.SMART_CARD),
    MIFARE_CLASSIC_1K("MIFAREClassic1K", "MIFARE Classic 1K", 1101, PayloadType.SMART_CARD),
    MIFARE_CLASSIC_4K("MIFAREClassic4K", "MIFARE Classic 4K", 1102, PayloadType.SMART_CARD),
    MIFARE_DESFIRE_EV1("DESFireEV1", "MIFARE DESFire EV1", 1103, PayloadType.SMART_CARD),
    MIFARE_DESFIRE_EV2("DESFireEV2", "MIFARE DESFire EV2", 1104, PayloadType.SMART_CARD),
    MIFARE_DESFIRE_EV3("DESFireEV3", "MIFARE DESFire EV3", 1106, PayloadType.SMART_CARD),
    MIFARE_ULTRALIGHT("Ultralight", "MIFARE Ultralight", 1105, PayloadType.SMART_CARD),
    /**
     * EMV entries take their number from EmvMediaFormatProvider, which combines a payment scheme
     * with a form factor. Their codes are not written here and have to be read through getFormatId
     * or the derived _ID strings below.
     */
    CONTACTLESS_EMV_CARD_GENERIC(
            "ContactlessEMVGeneric",
            "Contactless EMV Card Generic",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.GENERIC, EmvFormFactor.GENERIC),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_MASTERCARD_GENERIC(
            "ContactlessEMVMastercardGeneric",
            "Contactless Mastercard with Unknown form factor",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.MASTERCARD, EmvFormFactor.GENERIC),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_VISA_GENERIC(
            "ContactlessEMVVisaGeneric",
            "Contactless Visa with Unknown form factor",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.VISA, EmvFormFactor.GENERIC),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_MASTERCARD(
            "ContactlessMastercardGeneric",
            "Mastercard Contactless Plastic Card",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.MASTERCARD, EmvFormFactor.PLASTIC_CARD),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_VISA(
            "ContactlessVisaGeneric",
            "Visa Contactless Plastic Card",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.VISA, EmvFormFactor.PLASTIC_CARD),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_MASTERCARD_MOBILE(
            "ContactlessMastercardMobile",
            "Mastercard Virtual Card- Mobile",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.MASTERCARD, EmvFormFactor.MOBILE_DEVICE),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_VISA_MOBILE(
            "ContactlessVisaMobile",
            "Visa Virtual Card- Mobile",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.VISA, EmvFormFactor.MOBILE_DEVICE),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_MASTERCARD_WEARABLE(
            "ContactlessMastercardWearable",
            "Mastercard Virtual Card- Wearable",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.MASTERCARD, EmvFormFactor.WEARABLE),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_VISA_WEARABLE(
            "ContactlessVisaWearable",
            "Visa Virtual Card- Wearable",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.VISA, EmvFormFactor.WEARABLE),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_AMEX_GENERIC(
            "ContactlessEMVAmexGeneric",
            "Contactless American Express with Unknown form factor",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.AMERICAN_EXPRESS, EmvFormFactor.GENERIC),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_AMEX(
            "ContactlessAmexGeneric",
            "American Express Contactless Plastic Card",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.AMERICAN_EXPRESS, EmvFormFactor.PLASTIC_CARD),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_AMEX_MOBILE(
            "ContactlessAmexMobile",
            "American Express Virtual Card- Mobile",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.AMERICAN_EXPRESS, EmvFormFactor.MOBILE_DEVICE),
            PayloadType.EMV_CARD
    ),
    CONTACTLESS_EMV_CARD_AMEX_WEARABLE(
            "ContactlessAmexWearable",
            "American Express Virtual Card- Wearable",
            EmvMediaFormatProvider.emvMediaFormat(EmvPaymentScheme.AMERICAN_EXPRESS, EmvFormFactor.WEARABLE),
            PayloadType.EMV_CARD
    ),

    /**
     * ISO 15693 cards sit at 3000 and are the only entry with VICINITY_CARD payload.
     */
    ISO_15693_CARD_GENERIC("ISO15693CardGeneric", "ISO 15693 Card Generic", 3000, PayloadType.VICINITY_CARD),
    /**
     * UNKNOWN is what every lookup returns on null or unmatched input. It also matches its own
     * identifier "UNKNOWN" and the number 0 directly.
     */
    UNKNOWN("UNKNOWN", "UNKNOWN", 0, PayloadType.UNKNOWN);

    /**
     * Text forms of the numeric codes, written as literals. Each has to be kept equal to the
     * number given to its constant above, because nothing in this code ties the two together.
     */
    public static final String RSP6_ID = "1";
    public static final String FLEXI_ID = "2";
    public static final String METROLINK_ID = "3";
    public static final String METROLINK_INIT_ID = "7";
    public static final String RSP8_ID = "5";
    public static final String AZTEC_RSP6_ID = "101";
    public static final String AZTEC_FLEXI_ID = "102";
    public static final String AZTEC_METROLINK_ID = "103";
    public static final String AZTEC_METROLINK_INIT_ID = "107";
    public static final String AZTEC_RSP8_ID = "105";
    public static final String AZTEC_GENERIC_ID = "100";
    public static final String MIFARE_CARD_GENERIC_ID = "1100";
    public static final String MIFARE_CLASSIC_1K_ID = "1101";
    public static final String MIFARE_CLASSIC_4K_ID = "1102";
    public static final String MIFARE_DESFIRE_EV1_ID = "1103";
    public static final String MIFARE_DESFIRE_EV2_ID = "1104";
    public static final String MIFARE_DESFIRE_EV3_ID = "1106";
    public static final String MIFARE_ULTRALIGHT_ID = "1105";
    public static final String CONTACTLESS_CARD_GENERIC_ID = "1000";
    public static final String QR_RSP6_ID = "201";
    public static final String QR_FLEXI_ID = "202";
    public static final String QR_METROLINK_ID = "203";
    public static final String QR_METROLINK_INIT_ID = "207";
    public static final String QR_RSP8_ID = "205";
    public static final String QR_GENERIC_ID = "200";
    public static final String EXTERNAL_APP_RSP6_ID = "301";
    public static final String EXTERNAL_APP_FLEXI_ID = "302";
    public static final String EXTERNAL_APP_METROLINK_ID = "303";
    public static final String EXTERNAL_APP_METROLINK_INIT_ID = "307";
    public static final String EXTERNAL_APP_RSP8_ID = "305";
    public static final String EXTERNAL_APP_GENERIC_ID = "300";
    public static final String EXTERNAL_APP_ITSO_ID = "1300";
    public static final String UNKNOWN_ID = "0";
    public static final String ISO_15693_CARD_GENERIC_ID = "3000";
    /**
     * EMV id strings are computed from the constants rather than written out, because their
     * numbers come from the provider call. Enum static fields are initialised after all constants
     * are built, so the constants already exist when these run.
     */
    public static final String CONTACTLESS_EMV_CARD_GENERIC_ID = CONTACTLESS_EMV_CARD_GENERIC.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_MASTERCARD_ID = CONTACTLESS_EMV_CARD_MASTERCARD.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_VISA_ID = CONTACTLESS_EMV_CARD_VISA.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_MASTERCARD_MOBILE_ID = CONTACTLESS_EMV_CARD_MASTERCARD_MOBILE.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_VISA_MOBILE_ID = CONTACTLESS_EMV_CARD_VISA_MOBILE.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_MASTERCARD_WEARABLE_ID = CONTACTLESS_EMV_CARD_MASTERCARD_WEARABLE.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_VISA_WEARABLE_ID = CONTACTLESS_EMV_CARD_VISA_WEARABLE.getFormatId().toString();
    public static final String CONTACTLESS_EMV_MASTERCARD_GENERIC_ID = CONTACTLESS_EMV_MASTERCARD_GENERIC.getFormatId().toString();
    public static final String CONTACTLESS_EMV_VISA_GENERIC_ID = CONTACTLESS_EMV_VISA_GENERIC.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_AMEX_ID = CONTACTLESS_EMV_CARD_AMEX.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_AMEX_MOBILE_ID = CONTACTLESS_EMV_CARD_AMEX_MOBILE.getFormatId().toString();
    public static final String CONTACTLESS_EMV_CARD_AMEX_WEARABLE_ID = CONTACTLESS_EMV_CARD_AMEX_WEARABLE.getFormatId().toString();
    public static final String CONTACTLESS_EMV_AMEX_GENERIC_ID =
            CONTACTLESS_EMV_AMEX_GENERIC.getFormatId().toString();

    /**
     * Short code that fromIdentifier matches exactly, case included.
     */
    private final String identifier;
    /**
     * Human-readable label; none of the lookups use it.
     */
    private final String formatName;
    /**
     * Numeric code passed to the constructor; the media-type lookup compares it by value.
     */
    private final Integer mediaType;
    private final Integer formatId;
    private final PayloadType payloadType;

    TicketFormat(String identifier, String formatName, Integer mediaType, PayloadType payloadType) {
        this.identifier = identifier;
        this.formatName = formatName;
        this.mediaType = mediaType;
        // formatId is copied from mediaType, so fromMediaType and fromFormatId return the same
        // constant for the same number.
        this.formatId = mediaType;
        this.payloadType = payloadType;
    }

    /**
     * Scans in declaration order with String.equals, so matching is exact and case-sensitive. If
     * two constants shared an identifier, the earlier one would win. Null or an unmatched string,
     * such as "az06" in lower case, yields UNKNOWN rather than null or an exception.
     */
    public static TicketFormat fromIdentifier(String identifier) {
        if (identifier != null) {
            // values() returns a fresh array on each call, so every lookup is a linear scan over
            // all constants.
            for (TicketFormat ticketFormat : TicketFormat.values()) {
                if (ticketFormat.getIdentifier().equals(identifier)) {
                    return ticketFormat;
                }
            }
        }
        return TicketFormat.UNKNOWN;
    }

    /**
     * Looks up by number using Integer.equals, which compares values, so a boxed Integer from any
     * source matches. A null argument, or a number with no constant such as 4, gives UNKNOWN; 0
     * also gives UNKNOWN, by matching that constant itself.
     */
    public static TicketFormat fromMediaType(Integer mediaType) {
        if (mediaType != null) {
            for (TicketFormat ticketFormat : TicketFormat.values()) {
                if (ticketFormat.getMediaType().equals(mediaType)) {
                    return ticketFormat;
                }
            }
        }
        return TicketFormat.UNKNOWN;
    }

    /**
     * Because every constant's formatId equals its mediaType, this gives the same result as
     * fromMediaType for any input. For example, 202 returns QR_FLEXI from both.
     */
    public static TicketFormat fromFormatId(Integer formatId) {
        if (formatId != null) {
            for (TicketFormat ticketFormat : TicketFormat.values()) {
                if (ticketFormat.getFormatId().equals(formatId)) {
                    return ticketFormat;
                }
            }
        }
        return TicketFormat.UNKNOWN;
    }

    /**
     * Returns the boxed code; the EMV _ID strings above are built from this value via toString.
     */
    public Integer getFormatId() {
        return formatId;
    }

    public String getFormatName() {
        return formatName;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Holds the same value as getFormatId for every constant.
     */
    public Integer getMediaType() {
        return mediaType;
    }

    /**
     * Payload type is shared across families. For example, RSP6, AZTEC_RSP6, QR_RSP6 and
     * EXTERNAL_APP_RSP6 all return PayloadType.RSP6, so mapping back from a payload type to a
     * single format is not possible.
     */
    public PayloadType getPayloadType() {
        return payloadType;
    }
}
