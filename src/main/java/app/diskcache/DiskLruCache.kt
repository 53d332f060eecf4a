/*
 * Keeps cache entries as files under a size budget: edit hands out one editor per key, the editor
 * writes temp files, and commit moves them into place, updates the running size, queues trimming
 * once size passes maxSize and returns a snapshot. Open snapshots count as readers, so trimming
 * skips entries in use. The first edit or get scans the directory; edit, get, commit and abort
 * synchronize on the cache, as do a snapshot's close and edit.
 */
package app.diskcache

import okio.FileSystem
import okio.Path
import tasks.TaskRunner

/**
 * Files of entries in [directory], [valueCount] per entry ("<key>.<index>"; edits go to "<key>.<index>.tmp" until
 * committed). Least recently used entries are deleted once the size passes [maxSize]. A change of [appVersion] or
 * [valueCount] empties the directory.
 */
class DiskLruCache(
    private val fileSystem: FileSystem,
    private val directory: Path,
    private val taskRunner: TaskRunner,
    private val maxSize: Long,
    private val appVersion: Int,
    private val valueCount: Int,
) {
    internal inner class Entry(val key: String) {
        var length = 0L
        var readable = false
        var readers = 0
        var removed = false
        var editor: DiskLruCacheEditor? = null
        fun clean(i: Int) = directory / "$key.$i"
        fun dirty(i: Int) = directory / "$key.$i.tmp"
    }

    /**
     * Access order (true): get and getOrPut move an entry to the end, so iteration starts at the
     * least recently used entry, which trimToSize deletes first.
     */
    private val entries = LinkedHashMap<String, Entry>(0, 0.75f, true)
    private var size = 0L
    private var initialized = false

    private fun initialize() {
        if (initialized) return
        initialized = true
        val versionFile = directory / "version"
        val version = "$appVersion $valueCount"
        if (fileSystem.exists(versionFile) && fileSystem.read(versionFile) { readUtf8() } == version) {
            val files = fileSystem.list(directory)
            files.filter { it.name.endsWith(".tmp") }.forEach { fileSystem.delete(it) }
            // The key is the file name up to its first dot (a.0, a.1 and a.0.tmp all give a); it
            // is kept only if all valueCount clean files exist, and adding keys oldest-modified
            // first seeds the access order.
            files.map { it.name.substringBefore('.') }.filter { it != "version" }.distinct()
                .map { Entry(it) }
                .filter { e -> (0 until valueCount).all { fileSystem.exists(e.clean(it)) } }
                .sortedBy { fileSystem.metadata(it.clean(0)).lastModifiedAtMillis ?: 0L }
                .forEach { e ->
                    e.readable = true
                    e.length = (0 until valueCount).sumOf { fileSystem.metadata(e.clean(it)).size ?: 0L }
                    size += e.length
                    entries[e.key] = e
                }
        } else {
            fileSystem.deleteRecursively(directory)
            fileSystem.createDirectories(directory)
            fileSystem.write(versionFile) { writeUtf8(version) }
        }
    }

    @Synchronized
    fun edit(key: String): DiskLruCacheEditor? {
        initialize()
        // A new key gets an unreadable entry that get ignores until its first commit; a second
        // edit of a key returns null until the first commits or aborts.
        val entry = entries.getOrPut(key) { Entry(key) }
        if (entry.editor != null) return null
        return DiskLruCacheEditor(this, entry).also { entry.editor = it }
    }

    @Synchronized
    fun get(key: String): DiskLruCacheSnapshot? {
        initialize()
        // Counting the reader keeps trimToSize off this entry until the snapshot is closed.
        val entry = entries[key]?.takeIf { it.readable } ?: return null
        entry.readers++
        return DiskLruCacheSnapshot(this, entry)
    }

    private fun deleteFiles(entry: Entry) {
        (0 until valueCount).forEach { fileSystem.delete(entry.clean(it)) }
    }

    @Synchronized
    private fun trimToSize() {
        val iterator = entries.values.iterator()
        while (size > maxSize && iterator.hasNext()) {
            val entry = iterator.next()
            // Entries being read or edited are skipped, so size can stay above maxSize after a
            // pass.
            if (entry.readers > 0 || entry.editor != null) continue
            iterator.remove()
            entry.removed = true
            size -= entry.length
            deleteFiles(entry)
        }
    }

    internal fun close(entry: Entry) {
        entry.readers--
        if (entry.removed && entry.readers == 0 && entry.editor == null) deleteFiles(entry)
    }

    @Synchronized
    internal fun commit(entry: Entry): DiskLruCacheSnapshot? {
        for (i in 0 until valueCount) {
            // Each temp file replaces its clean file; an index never written keeps its old file,
            // and one with neither gets an empty file so all valueCount files exist.
            if (fileSystem.exists(entry.dirty(i))) fileSystem.atomicMove(entry.dirty(i), entry.clean(i))
            else if (!fileSystem.exists(entry.clean(i))) fileSystem.write(entry.clean(i)) {}
        }
        entry.editor = null
        val length = (0 until valueCount).sumOf { fileSystem.metadata(entry.clean(it)).size ?: 0L }
        // size moves by the difference: a 100-byte entry recommitted at 150 bytes adds 50.
        if (!entry.removed) size += length - entry.length
        entry.length = length
        entry.readable = true
        if (entry.removed) {
            deleteFiles(entry)
            return null
        }
        if (size > maxSize) taskRunner.execute { trimToSize() }
        // get counts a reader, so the caller must close this snapshot.
        return get(entry.key)
    }

    @Synchronized
    internal fun abort(entry: Entry) {
        (0 until valueCount).forEach { fileSystem.delete(entry.dirty(it)) }
        entry.editor = null
        // An entry never committed is dropped; a committed one keeps its previous clean files.
        if (!entry.readable) entries.remove(entry.key)
    }

    /** The file being written for [index]; it is created if missing. */
    internal fun dirtyFile(entry: Entry, index: Int): Path =
        entry.dirty(index).also { if (!fileSystem.exists(it)) fileSystem.write(it) {} }
}

/** A committed entry of a DiskLruCache, readable until closed. */
class DiskLruCacheSnapshot internal constructor(private val cache: DiskLruCache, private val entry: DiskLruCache.Entry) {
    private var closed = false

    fun path(index: Int): Path = entry.clean(index)

    fun close() = synchronized(cache) {
        if (!closed) cache.close(entry)
        closed = true
    }

    /** Closes this snapshot and edits its entry. */
    fun edit(): DiskLruCacheEditor? = synchronized(cache) {
        // This reader is released first; the edit is null if another edit of the key is open.
        close()
        cache.edit(entry.key)
    }
}

/** An edit of an entry of a DiskLruCache: files are written at path(index), then committed or aborted. */
class DiskLruCacheEditor internal constructor(private val cache: DiskLruCache, private val entry: DiskLruCache.Entry) {
    fun path(index: Int): Path = cache.dirtyFile(entry, index)

    /** Makes the written files the entry's files and returns a snapshot of it. */
    fun commitAndGet(): DiskLruCacheSnapshot? = cache.commit(entry)

    fun abort() = cache.abort(entry)
}
