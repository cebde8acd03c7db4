/*
 * Tests OtelLogger against a local LogCollectorStub. Log lines are saved under a temporary folder,
 * forwarded to the stub, and the bodies the stub received are parsed to check the records. The
 * logger helper builds each OtelLogger over the same log and cache paths in that folder, and its
 * URL defaults to the stub.
 */
package com.belsavik.talrovo.otel

import com.belsavik.talrovo.OtelLogger
import com.belsavik.talrovo.models.FaroCollectorClient
import com.belsavik.talrovo.models.LogPathConfig
import com.belsavik.talrovo.models.LogRotationPolicy
import com.belsavik.talrovo.models.Schema
import com.belsavik.talrovo.models.SendResult
import com.belsavik.talrovo.stubs.LogCollectorStub
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class OtelLoggerTest {
    @get:Rule val tmp = TemporaryFolder()
    private val collector = LogCollectorStub()

    /**
     * Closes the stub after each test so it does not outlive the test.
     */
    @After fun stop() = collector.close()

    private fun logger(schema: Schema = Schema(), url: String = collector.url()) = OtelLogger(
        schema, FaroCollectorClient(url), LogPathConfig("${tmp.root}/logs", "${tmp.root}/cache"), LogRotationPolicy(),
    )

    /**
     * Reads the record at index i of the "logs" array in the post-th body the stub received.
     */
    private fun record(post: Int, i: Int) = JSONObject(collector.received()[post]).getJSONArray("logs").getJSONObject(i)

    @Test fun forwardsSavedLogsOnceThenHasNoLogs(): Unit = runBlocking {
        val logger = logger()
        logger.saveLogs(listOf("""{"type":"a"}""", """{"type":"b"}"""))
        // The first forward uploads both lines. The second finds nothing left to send.
        assertEquals(SendResult.Uploaded, logger.forwardSavedLogs("TalrovoSDK"))
        assertEquals(SendResult.NoLogs, logger.forwardSavedLogs("TalrovoSDK"))
        assertEquals(1, collector.received().size)
        // Both lines went in one post, in saved order, so index 1 holds "b".
        assertEquals("b", record(0, 1).getString("type"))
    }

    @Test fun failedPostOrNetworkErrorKeepsLogsForNextForward(): Unit = runBlocking {
        val logger = logger()
        logger.saveLogs(listOf("x"))
        collector.setStatus(500)
        // A 500 status is returned as Failed(500), not thrown.
        assertEquals(SendResult.Failed(500), logger.forwardSavedLogs("svc"))
        // Nothing is expected to answer on port 1 of the loopback address, so this logger's
        // forward throws IOException.
        assertThrows(IOException::class.java) { runBlocking { logger(url = "http://127.0.0.1:1/").forwardSavedLogs("svc") } }
        collector.setStatus(202)
        assertEquals(SendResult.Uploaded, logger.forwardSavedLogs("svc"))
        // The failed 500 post and the later successful post carry the same body, so neither
        // failure dropped the saved line.
        assertEquals(collector.received()[0], collector.received()[1])
    }

    @Test fun shapesRecordsAsSchemaSays(): Unit = runBlocking {
        val meta = mapOf("sdk" to mapOf("version" to "1.8.0"))
        // The meta map is flattened to "sdk.version". The key "errors" is renamed to "logs", so
        // {"code":7} becomes "logs.code". "drop" is removed, and 7 becomes the string "7".
        val flat = logger(Schema(meta, mapOf("errors" to "logs"), excludedProperties = listOf("drop")))
        flat.saveLogs(listOf("""{"errors":{"code":7},"drop":1}""", "plain text"))
        flat.forwardSavedLogs("TalrovoSDK")
        assertEquals(
            """{"logs.code":"7","sdk.version":"1.8.0","service.name":"TalrovoSDK"}""",
            record(0, 0).toString(),
        )
        // A line that is not JSON becomes a record with the text under "message".
        assertEquals("plain text", record(0, 1).getString("message"))

        // With flattening and string enforcement off, the nested object and the number stay as
        // they are, and the service name becomes a nested "service" object.
        val nested = logger(Schema(flattenNestedObjects = false, enforceStringValues = false))
        nested.saveLogs(listOf("""{"a":{"b":1}}"""))
        nested.forwardSavedLogs("s")
        // Index 1 because this is the second post the stub received in this test.
        assertEquals("""{"a":{"b":1},"service":{"name":"s"}}""", record(1, 0).toString())
    }
}
