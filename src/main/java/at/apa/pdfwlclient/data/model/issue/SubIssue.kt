/*
 * Room row keyed by id within its owning issue; deleting the Issue row cascades to it and on to
 * its pages, sections and tile groups.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import java.time.LocalDate

/** One part (main issue, supplement) of a downloaded issue; owns its pages, sections and tile groups. */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    indices = [Index(value = ["owningIssueId"])],
    foreignKeys = [ForeignKey(entity = Issue::class, parentColumns = ["id"], childColumns = ["owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class SubIssue(
    var id: String,
    var owningIssueId: String,
    var directory: String?,
    var issueName: String?,
    var mutationName: String?,
    var mutationShortcut: String?,
    var contentType: String?,
    var bytesOfAllZips: Long?,
    var issueDate: LocalDate?,
    var thumbnailUrl: String?,
    var pathOfIssueXml: String?,
) {
    /**
     * The three lists are not columns, so they start empty and need filling after a query.
     */
    @Ignore var pageList: List<Page> = emptyList()
    @Ignore var sectionList: List<Section> = emptyList()
    @Ignore var dorlaNor: List<DorlaNorGroup> = emptyList()

    /**
     * Prefers issueName and falls back to mutationName only when issueName is null, not when it is
     * empty.
     */
    val issueOrMutationName: String? get() = issueName ?: mutationName
}
