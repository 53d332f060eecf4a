package app.image

import okio.BufferedSource
import okio.FileSystem
import okio.Path
import java.io.Closeable

/** The bytes of an image: a buffered source, or a file in [fileSystem]; closing releases them. */
interface SnapshotSource : Closeable {
    val fileSystem: FileSystem
    val metadata: Metadata
    fun getFileHandle(): Path?
    fun source(): BufferedSource

    /** What is known about where the bytes come from. */
    abstract class Metadata
}
