package com.belsavik.talrovo.models

/**
 * Settings used to send log entries to Faro.
 * @param faroCollectorUrl: Faro collector url - this must be set for this library to function
 */
data class FaroCollectorClient(
    val faroCollectorUrl: String
)
