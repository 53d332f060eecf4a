/*
 * Room row for a section keyed by id within its issue and removed together with its sub-issue;
 * news items pointing to it through sectionId cascade from it.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/** A section (ressort) of a sub-issue with the news items parsed from its section XML. */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    indices = [Index(value = ["subIssueId", "owningIssueId"])],
    foreignKeys = [ForeignKey(entity = SubIssue::class, parentColumns = ["id", "owningIssueId"], childColumns = ["subIssueId", "owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class Section(
    var id: String,
    var owningIssueId: String,
    var title: String?,
    var sectionXml: String?,
    var urlOfSectionZip: String?,
    var bytesOfSectionZip: Int,
    var directory: String?,
    var isComplete: Boolean?,
    var subIssueId: String,
) {
    /**
     * Not persisted; it stays empty after loading until assigned.
     */
    @Ignore var newsItemList: List<NewsItem> = emptyList()
}
