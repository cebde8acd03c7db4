package com.belsavik.talrovo.models

/**
 * Data class containing configuration for the structure of serialized log records.
 *
 * @param metaProperties Additional metadata keys and values to be appended to each log record
 * @param fieldMappings Field mapping configuration. The key is the attribute name from any log
 * entry, the value is the name replacing it
 * @param flattenNestedObjects Value indicating whether to flatten nested objects in log records
 * @param enforceStringValues Value indicating whether to convert all values in log records to strings
 * @param excludedProperties List of values to exclude from each log record in parsed chunks
 */
data class Schema(
    val metaProperties: Map<String, Any> = emptyMap(),
    val fieldMappings: Map<String, String> = emptyMap(),
    val flattenNestedObjects: Boolean = true,
    val enforceStringValues: Boolean = true,
    val excludedProperties: List<String> = emptyList(),
)
