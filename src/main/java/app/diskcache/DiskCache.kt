/*
 * Keeps cache entries on disk through DiskLruCache, each entry holding a metadata file and a data
 * file. Caller keys are hashed before use. Editors and snapshots are wrapped so both files appear
 * as paths by role, and each wrapper can open the other.
 */
package app.diskcache

import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path
import tasks.TaskRunner

class DiskCache(
  val maxSize: Long,
  val directory: Path,
  override val fileSystem: FileSystem,
  taskRunner: TaskRunner,
) : Cache {
  private val diskLruCache: DiskLruCache = DiskLruCache(
    fileSystem,
    directory,
    taskRunner,
    maxSize,
    3,
    2,
  )

  override fun edit(key: String): Cache.CacheEditor? {
    val editor: DiskLruCacheEditor = diskLruCache.edit(hashKey(key)) ?: return null

    return EditorImpl(editor)
  }

  private fun hashKey(key: String): String {
    // SHA-256 in hex gives a fixed 64-character lowercase name for any key, even an empty one, so
    // caller keys never carry characters into file names.
    return key.encodeUtf8().sha256().hex()
  }

  override fun openSnapshot(key: String): Cache.CacheSnapshot? {
    val snapshot: DiskLruCacheSnapshot = diskLruCache.get(hashKey(key)) ?: return null

    return SnapshotImpl(snapshot)
  }

  private class SnapshotImpl(private val snapshot: DiskLruCacheSnapshot) : Cache.CacheSnapshot {
    override fun openEditor(): EditorImpl? {
      val editor: DiskLruCacheEditor = snapshot.edit() ?: return null

      return EditorImpl(editor)
    }

    override val metadata: Path
      get() = snapshot.path(ENTRY_METADATA)

    override val data: Path
      get() = snapshot.path(ENTRY_BODY)

    override fun close() {
      snapshot.close()
    }
  }

  private class EditorImpl(private val editor: DiskLruCacheEditor) : Cache.CacheEditor {
    override val metadata: Path
      get() = editor.path(ENTRY_METADATA)

    override val data: Path
      get() = editor.path(ENTRY_BODY)

    override fun commitAndOpenSnapshot(): SnapshotImpl? {
      // Commits both files and returns a snapshot of the entry, or null when commitAndGet yields
      // none.
      val snapshot: DiskLruCacheSnapshot = editor.commitAndGet() ?: return null

      return SnapshotImpl(snapshot)
    }

    override fun abort() {
      editor.abort()
    }
  }

  companion object {
    // Indices of the two values stored per cache entry
    private const val ENTRY_METADATA = 0
    private const val ENTRY_BODY = 1
  }
}
