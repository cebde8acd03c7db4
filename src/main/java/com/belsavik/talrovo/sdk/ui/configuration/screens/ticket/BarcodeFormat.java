package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * The symbology the Ticket screen draws the ticket's barcode in.
 */
public enum BarcodeFormat {
    AZTEC
}
