/*
 * Room row for one tile, keyed so a news item appears once per issue; it is joined to its group by
 * issue id and group name and is deleted with that group.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/** One article tile of a [DorlaNorGroup]. */
@Entity(
    primaryKeys = ["newsItemId", "owningIssueId"],
    indices = [Index(value = ["owningIssueId", "name"])],
    foreignKeys = [ForeignKey(entity = DorlaNorGroup::class, parentColumns = ["owningIssueId", "name"], childColumns = ["owningIssueId", "name"], onDelete = ForeignKey.CASCADE)]
)
data class DorlaNorItem(
    var newsItemId: String,
    var owningIssueId: String,
    var name: String,
    var textChars: Int?,
    var hasTitle: Boolean?,
    var imageCount: Int?,
    var videoCount: Int?,
    var webLinkCount: Int?,
    var position: Int,
)
