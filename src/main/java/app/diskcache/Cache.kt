package app.diskcache

import java.io.Closeable
import okio.FileSystem
import okio.Path

/** A disk cache of entries with two files each: metadata and data (implemented by DiskCache). */
interface Cache {
    val fileSystem: FileSystem

    /** An editor of the entry [key], or null while another edit of it is in progress. */
    fun edit(key: String): CacheEditor?

    /** The committed entry [key], or null if there is none. */
    fun openSnapshot(key: String): CacheSnapshot?

    interface CacheSnapshot : Closeable {
        val metadata: Path
        val data: Path

        /** Closes this snapshot and edits its entry. */
        fun openEditor(): CacheEditor?
    }

    interface CacheEditor {
        val metadata: Path
        val data: Path

        fun commitAndOpenSnapshot(): CacheSnapshot?

        fun abort()
    }
}
