/*
 * Room row for a PDF page keyed by id within its issue; it is deleted with its sub-issue, and its
 * blocks and news items cascade from it.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/** A PDF page of a sub-issue with its blocks and news items. */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    indices = [Index(value = ["subIssueId", "owningIssueId"])],
    foreignKeys = [ForeignKey(entity = SubIssue::class, parentColumns = ["id", "owningIssueId"], childColumns = ["subIssueId", "owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class Page(
    var id: String,
    var owningIssueId: String,
    var number: String?,
    var chapter: String?,
    var pageXml: String?,
    var isAdPage: Boolean?,
    var isDoublePage: Boolean?,
    var urlOfPageZip: String?,
    var bytesOfPageZip: Int,
    var thumbnail: String?,
    var width: Double?,
    var height: Double?,
    var pdf: String?,
    var popover: String?,
    var directory: String?,
    var isComplete: Boolean,
    var customKey: String?,
    var subIssueId: String,
) {
    /**
     * Neither list is stored by Room; both start empty and must be filled after loading.
     */
    @Ignore var blockList: List<Block> = emptyList()
    @Ignore var newsItemList: List<NewsItem> = emptyList()
}
