package com.belsavik.talrovo.sdk.jobs.visval

import java.util.Date

/**
 * The colours a ticket shows for visual validation at [calculatedAt], as "#RRGGBB" strings, and
 * whether the rider must also present the EMV card the ticket is tied to.
 */
data class VisualValidationColours(
    val colours: List<String>,
    val emvRequired: Boolean,
    val calculatedAt: Date
)
