package loading

/**
 * Download progress of one item group (an issue): its items and bytes loaded so far of the totals.
 * [isInitialized] is set while the group is paused: the loader registers a group with it when any of
 * its items is paused, and ProgressBus posts it as `paused`.
 */
class ItemGroupState(
    private val id: String,
    private val bytes: Long,
    val type: String?,
    private val count: Int,
    val title: String?,
    var isInitialized: Boolean
) {
    private var loadedBytes = 0L
    private var loadedCount = 0

    /** Percent of the bytes loaded, 0..100. */
    val progress: Float get() = if (bytes > 0) loadedBytes * 100f / bytes else 0f

    fun issueId() = id
    fun totalBytes() = bytes
    fun totalCount() = count
    fun loadedBytes() = loadedBytes
    fun loadedCount() = loadedCount
    fun setLoadedBytes(value: Long) { loadedBytes = value }
    fun updateBytes(read: Long) { loadedBytes += read }
    fun incrementLoadedCount() { loadedCount++ }
    fun isFinished() = loadedCount >= count
}
