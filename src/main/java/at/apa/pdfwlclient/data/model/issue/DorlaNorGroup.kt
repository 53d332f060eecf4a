/*
 * Room row for a tile group, unique per name within an issue; removing its sub-issue cascades
 * here, and from here on to its items.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/** A named group of article tiles of a sub-issue. */
@Entity(
    primaryKeys = ["name", "owningIssueId"],
    indices = [Index(value = ["subIssueId", "owningIssueId"])],
    foreignKeys = [ForeignKey(entity = SubIssue::class, parentColumns = ["id", "owningIssueId"], childColumns = ["subIssueId", "owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class DorlaNorGroup(
    var name: String,
    var owningIssueId: String,
    var subIssueId: String,
    var position: Int,
) {
    /**
     * Room ignores this list, so it is empty after a query until assigned.
     */
    @Ignore var dorlaNorItems: List<DorlaNorItem> = emptyList()
}
