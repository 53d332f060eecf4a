/*
 * Exercises DiskCache through its edit, commit and snapshot cycle in a real temporary directory.
 * Every cache uses a TaskRunner that runs each task at once on the calling thread, so any cleanup
 * it schedules is done before the next assertion. put writes both the metadata and the data file
 * of an editor, commits, and closes the snapshot the commit returns.
 */
package app.diskcache

import java.nio.file.Files
import okio.FileSystem
import okio.Path.Companion.toOkioPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import tasks.TaskRunner

class DiskCacheTest {
    private val fs = FileSystem.SYSTEM
    private val dir = Files.createTempDirectory("diskcache").toOkioPath()

    private fun put(cache: DiskCache, key: String, data: String) {
        val editor = cache.edit(key)!!
        fs.write(editor.metadata) { writeUtf8("m") }
        fs.write(editor.data) { writeUtf8(data) }
        editor.commitAndOpenSnapshot()!!.close()
    }

    @Test
    fun committedEntryIsReadBackAndSurvivesReopening() {
        put(DiskCache(1000, dir, fs, TaskRunner { it.run() }), "a", "hello")
        val snapshot = DiskCache(1000, dir, fs, TaskRunner { it.run() }).openSnapshot("a")!!
        assertEquals("hello", fs.read(snapshot.data) { readUtf8() })
        snapshot.close()
    }

    @Test
    fun secondEditOfOneKeyIsRefusedAndAbortLeavesNoEntry() {
        val cache = DiskCache(1000, dir, fs, TaskRunner { it.run() })
        val editor = cache.edit("k")!!
        assertNull(cache.edit("k"))
        editor.abort()
        assertNull(cache.openSnapshot("k"))
        assertNotNull(cache.edit("k"))
    }

    @Test
    fun leastRecentlyUsedEntryIsDeletedOverMaxSize() {
        // Max size 12 holds two entries with five data bytes each, but not three, so the third put
        // evicts one. Reading "new" first leaves "old" as the least recently used.
        val cache = DiskCache(12, dir, fs, TaskRunner { it.run() })
        put(cache, "old", "12345")
        put(cache, "new", "12345")
        cache.openSnapshot("new")!!.close()
        put(cache, "newest", "12345")
        assertNull(cache.openSnapshot("old"))
        assertNotNull(cache.openSnapshot("new"))
    }
}
