package com.belsavik.talrovo

import com.belsavik.talrovo.models.FaroCollectorClient
import com.belsavik.talrovo.models.LogPathConfig
import com.belsavik.talrovo.models.LogRotationPolicy
import com.belsavik.talrovo.models.Schema
import com.belsavik.talrovo.models.SendResult
import com.belsavik.talrovo.models.toSendResult
import com.belsavik.talrovo.otellogforwarder.forwarder.SendResult as ForwarderSendResult
import com.belsavik.talrovo.storage.config.LogPathConfig as StorageLogPathConfig
import com.belsavik.talrovo.storage.config.LogRotationPolicy as StorageLogRotationPolicy
import com.belsavik.talrovo.storage.fileStorage.FileSystemLogStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Saves log lines to rotating files and forwards the oldest file to the Faro collector.
 *
 * Each saved line (a JSON object; any other text becomes {"message": line}) is posted as one
 * record of {"logs": [...]}, shaped by the schema: keys renamed by fieldMappings, the meta
 * properties and "service.name" added, nested objects flattened to dotted keys, excluded keys
 * dropped and values turned into strings.
 */
class OtelLogger(
    private val schema: Schema,
    private val faroCollectorClient: FaroCollectorClient,
    logPathConfig: LogPathConfig,
    logRotationPolicy: LogRotationPolicy,
) {
    private val storage = FileSystemLogStorage(
        with(logPathConfig) {
            StorageLogPathConfig(pathToLogsDirectory, pathToLogsCacheDirectory, environment, logType, logFileName)
        },
        StorageLogRotationPolicy(logRotationPolicy.maxLogFileSizeBytes, logRotationPolicy.maxLogFileIndex),
    )
    private val client = OkHttpClient()

    suspend fun saveLogs(logs: List<String>) = storage.saveLogs(logs)

    /**
     * Posts the oldest saved file, with [serviceName] as each record's "service.name". The file
     * is deleted after a 2xx answer and put back otherwise; a network error is thrown after
     * putting it back.
     */
    suspend fun forwardSavedLogs(serviceName: String): SendResult = forward(serviceName).toSendResult()

    private suspend fun forward(serviceName: String): ForwarderSendResult {
        val taken = storage.takeOldestLogs() ?: return ForwarderSendResult.NoLogs
        val meta = schema.metaProperties + ("service" to mapOf("name" to serviceName))
        val status = try {
            val body = JSONObject().put("logs", JSONArray(taken.logs.filter { it.isNotBlank() }.map { shape(it, meta) }))
            val request = Request.Builder()
                .url(faroCollectorClient.faroCollectorUrl)
                .post(body.toString().toRequestBody("application/json".toMediaType()))
                .build()
            withContext(Dispatchers.IO) { client.newCall(request).execute().use { it.code } }
        } catch (e: Exception) {
            storage.reinstateLogFile(taken.absoluteFilePath)
            throw e
        }
        if (status !in 200..299) {
            storage.reinstateLogFile(taken.absoluteFilePath)
            return ForwarderSendResult.Failed(status)
        }
        storage.deleteLogs(taken.absoluteFilePath)
        return ForwarderSendResult.Uploaded
    }

    private fun shape(line: String, meta: Map<String, Any>): JSONObject {
        val entry = runCatching { JSONObject(line) }.getOrElse { JSONObject().put("message", line) }
        val record = LinkedHashMap<String, Any?>()
        entry.keys().forEach { record[schema.fieldMappings[it] ?: it] = entry.get(it) }
        record.putAll(meta)
        val shaped = JSONObject()
        fun put(key: String, value: Any?) {
            if (key in schema.excludedProperties) return
            val nested = when (value) {
                is JSONObject -> value.keys().asSequence().associateWith { value.get(it) }
                is Map<*, *> -> value
                else -> null
            }
            if (schema.flattenNestedObjects && nested != null) {
                nested.forEach { (k, v) -> put("$key.$k", v) }
            } else {
                val json = JSONObject.wrap(value)
                shaped.put(key, if (schema.enforceStringValues) json.toString() else json)
            }
        }
        record.forEach { (key, value) -> put(key, value) }
        return shaped
    }
}
