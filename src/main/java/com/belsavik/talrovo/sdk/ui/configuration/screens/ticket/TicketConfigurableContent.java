package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * Content of the Ticket screen that the host app may configure; TicketScreenConfiguration starts
 * with a default instance.
 */
public class TicketConfigurableContent {
}
