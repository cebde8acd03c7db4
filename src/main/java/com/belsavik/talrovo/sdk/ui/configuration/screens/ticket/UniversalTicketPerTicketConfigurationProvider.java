package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Supplies a ticket's own screen configuration.
 */
public interface UniversalTicketPerTicketConfigurationProvider {
}
