package com.belsavik.talrovo.sdk.ui.configuration.screens.ticket;

/**
 * What a text line of the Ticket screen's visual validation shows: the time on a 12 hour clock, or
 * nothing.
 */
public enum VisualValidationFormat {
    TIME_12_HOUR,
    EMPTY
}
