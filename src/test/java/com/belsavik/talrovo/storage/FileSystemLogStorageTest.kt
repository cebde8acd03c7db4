/*
 * Exercises FileSystemLogStorage on real files in a temporary folder. Saved lines go into a
 * numbered series of files that rotates once the newest file is past a size limit. takeOldestLogs
 * hands out the oldest file's lines together with an archive path, and deleteLogs,
 * reinstateLogFile and copyLogFile then act on that path. Every test builds its own storage, and
 * runBlocking wraps each body so the storage calls run inside a coroutine.
 */
package com.belsavik.talrovo.storage

import com.belsavik.talrovo.storage.config.LogPathConfig
import com.belsavik.talrovo.storage.config.LogRotationPolicy
import com.belsavik.talrovo.storage.fileStorage.FileSystemLogStorage
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class FileSystemLogStorageTest {
    /**
     * JUnit 4 needs the rule on a public field or getter, hence the get: target; each test gets a
     * fresh root that is removed afterwards.
     */
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Defaults of 8000 bytes and index 9 keep rotation out of the way unless a test lowers them.
     */
    private fun storage(maxSize: Int = 8000, maxIndex: Int = 9) = FileSystemLogStorage(
        LogPathConfig("${tmp.root}/logs", "${tmp.root}/cache", "test", "error", "sdk.log"),
        LogRotationPolicy(maxSize, maxIndex),
    )

    /**
     * As the path shows, the config's "test", "error" and "sdk.log" become
     * logs/test/error/sdk.log.N, so tests can read a slot directly, bypassing the storage API.
     */
    private fun slot(i: Int) = File(tmp.root, "logs/test/error/sdk.log.$i")

    @Test fun savesAndTakesOldestUntilNoneLeft(): Unit = runBlocking {
        val s = storage()
        // An empty storage answers null, not an empty list.
        assertNull(s.takeOldestLogs())
        s.saveLogs(listOf("a", "b"))
        s.saveLogs(listOf("c"))
        // Both saves fit well under 8000 bytes, so they share one file and a single take returns
        // all three lines in order.
        val taken = s.takeOldestLogs()!!
        assertEquals(listOf("a", "b", "c"), taken.logs)
        assertTrue(File(taken.absoluteFilePath).exists())
        // The taken file no longer counts as stored, even though its archive at absoluteFilePath
        // still exists.
        assertNull(s.takeOldestLogs())
    }

    @Test fun rotatesOnlyPastSizeLimitAndDropsBeyondMaxIndex(): Unit = runBlocking {
        // A 4-byte limit and index 1 allow only slots 0 and 1.
        val s = storage(maxSize = 4, maxIndex = 1)
        s.saveLogs(listOf("aaaa"))
        s.saveLogs(listOf("b")) // 4 bytes is not past the limit
        assertFalse(slot(1).exists())
        // Slot 0 now holds "aaaa\nb", 6 bytes, which is past 4, so it moves to slot 1 and "c"
        // starts a new slot 0.
        s.saveLogs(listOf("c"))
        assertEquals("aaaa\nb", slot(1).readText())
        s.saveLogs(listOf("dddd"))
        s.saveLogs(listOf("e")) // "c\ndddd" goes to .1 and replaces "aaaa\nb"
        // The oldest, highest slot comes first; "aaaa\nb" would have needed slot 2, above maxIndex
        // 1, so it is gone.
        assertEquals(listOf("c", "dddd"), s.takeOldestLogs()!!.logs)
        assertEquals(listOf("e"), s.takeOldestLogs()!!.logs)
    }

    @Test fun deletesTakenFileAndThrowsWhenItIsGone(): Unit = runBlocking {
        val s = storage()
        s.saveLogs(listOf("a"))
        val path = s.takeOldestLogs()!!.absoluteFilePath
        s.deleteLogs(path)
        assertFalse(File(path).exists())
        // assertThrows takes a plain lambda, so the suspending call needs its own runBlocking.
        assertThrows(IllegalStateException::class.java) { runBlocking { s.deleteLogs(path) } }
    }

    @Test fun reinstatesAsOldestAndThrowsWhenArchiveIsGone(): Unit = runBlocking {
        val s = storage()
        s.saveLogs(listOf("old"))
        val path = s.takeOldestLogs()!!.absoluteFilePath
        s.saveLogs(listOf("new"))
        // The archive re-enters the series behind the newer "new" file and is moved, not copied.
        s.reinstateLogFile(path)
        assertFalse(File(path).exists())
        assertEquals(listOf("old"), s.takeOldestLogs()!!.logs)
        assertEquals(listOf("new"), s.takeOldestLogs()!!.logs)
        assertThrows(IllegalStateException::class.java) { runBlocking { s.reinstateLogFile(path) } }
    }

    @Test fun copiesArchiveBackAndKeepsIt(): Unit = runBlocking {
        val s = storage()
        s.saveLogs(listOf("a", "b"))
        val path = s.takeOldestLogs()!!.absoluteFilePath
        // Unlike reinstate, copy leaves the archive in place while its lines become takeable
        // again.
        s.copyLogFile(path)
        assertTrue(File(path).exists())
        assertEquals(listOf("a", "b"), s.takeOldestLogs()!!.logs)
    }

    @Test fun reinstateAndCopyLeaveArchiveWhenAllSlotsAreFull(): Unit = runBlocking {
        // "bb" fills slot 0; saving "cc" sees 2 bytes past 1, so "bb" goes to slot 1 and "cc" to
        // slot 0, leaving no free slot for the archive.
        val s = storage(maxSize = 1, maxIndex = 1)
        s.saveLogs(listOf("a"))
        val path = s.takeOldestLogs()!!.absoluteFilePath
        s.saveLogs(listOf("bb"))
        s.saveLogs(listOf("cc"))
        s.reinstateLogFile(path)
        s.copyLogFile(path)
        assertTrue(File(path).exists())
        assertEquals(listOf("bb", "cc"), listOf(slot(1).readText(), slot(0).readText()))
    }
}
