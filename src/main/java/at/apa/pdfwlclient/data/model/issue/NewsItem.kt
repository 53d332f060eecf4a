/*
 * Room row for an article whose primary key includes ownerId, so the same article id can be stored
 * once per owner within an issue. Two nullable foreign keys tie it to a page and to a section;
 * deleting either parent deletes the row, while a null key column leaves that link unchecked.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/** An article, owned by a page (ownerId = page id) or parsed from a section XML. */
@Entity(
    primaryKeys = ["id", "owningIssueId", "ownerId"],
    indices = [Index(value = ["pageId", "owningIssueId"]), Index(value = ["sectionId", "owningIssueId"])],
    foreignKeys = [
        ForeignKey(entity = Page::class, parentColumns = ["id", "owningIssueId"], childColumns = ["pageId", "owningIssueId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Section::class, parentColumns = ["id", "owningIssueId"], childColumns = ["sectionId", "owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class NewsItem(
    var id: String,
    var owningIssueId: String,
    var ownerId: String,
    var toolbartag: String?,
    var customKey: String?,
    var html: String?,
    var mail: String?,
    var text: String?,
    var title: String?,
    var sharinglink: String?,
    var pageNumber: String?,
    var lead: String?,
    var level: Int?,
    var directory: String?,
    var isBookmarked: Boolean,
    var textChars: Int?,
    var sectionId: String?,
    var pageId: String?,
    var isParsedFromSectionXml: Boolean?,
) {
    /**
     * Not a column; it is empty after a Room load until set.
     */
    @Ignore var addOnList: List<AddOn> = emptyList()
}
