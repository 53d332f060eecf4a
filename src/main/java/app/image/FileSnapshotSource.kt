/*
 * Serves a snapshot's bytes either from a buffered source handed in or, lazily, from a file path
 * opened through the given file system. Every access takes the same lock and fails with an
 * IllegalStateException once the snapshot is closed. Closing also deletes the backing file when a
 * path is set.
 */
package app.image

import okhttp3.internal.closeQuietly
import okio.BufferedSource
import okio.FileSystem
import okio.Path
import okio.buffer

class FileSnapshotSource (
    private var source: BufferedSource?, override val fileSystem: FileSystem,
    override val metadata: SnapshotSource.Metadata, private var fileHandle: Path? = null
) : SnapshotSource {

    private val lock = Any()
    private var closed: Boolean = false

    override fun getFileHandle(): Path? {
        synchronized(lock) {
            throwIfClosed()
            return fileHandle
        }
    }

    override fun source(): BufferedSource {
        synchronized(lock) {
            throwIfClosed()

            val source = source
            if (source == null) {
                // The path is opened only on the first call and the source is reused afterwards;
                // with neither a source nor a path set, the !! throws here.
                val newSource = fileSystem.source(fileHandle!!).buffer()
                this.source = newSource
                return newSource
            }
            return source
        }
    }

    private fun throwIfClosed() {
        check(!closed) { "closed" }
    }

    override fun close() {
        synchronized(lock) {
            closed = true
            source?.closeQuietly()
            fileHandle?.let { fileSystem.delete(it) }
        }
    }
}
