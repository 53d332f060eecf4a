package at.apa.pdfwlclient.apacontentloader.models

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/** One ZIP of a queued issue download (issue, sub-issue, section or page), with its priorities and pause state. */
@Entity(
    indices = [Index(value = ["groupId"])],
    foreignKeys = [ForeignKey(entity = ContentGroup::class, parentColumns = ["groupId"], childColumns = ["groupId"], onDelete = ForeignKey.CASCADE)]
)
data class LoadableItem(
    @PrimaryKey var itemId: String,
    var url: String?,
    var groupId: String?,
    var isPaused: Boolean,
    var groupPrio: Int?,
    var itemPrio: Int,
    var type: String?,
    var xmlFilePath: String?,
    var thumbnailUrl: String?,
    var banderoleUrl: String?,
    var contentLength: Long?,
    var width: Double?,
    var height: Double?,
    var isOpenFromBackgroundPush: Boolean,
    var bezugsArt: String?,
    var statsId: String?,
    var newsItemCount: Int?,
    var pageCount: Int?,
    var hasDorlaNor: Boolean?,
    var logoUrl: String?,
    var issueInfo: List<String?>?,
) {
    /** How the loader names the item in its log: its type and id. */
    fun displayName() = "$type $itemId"
}
