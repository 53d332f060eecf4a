/*
 * Represents a stored issue: the primary constructor's properties are the persisted Room columns,
 * while the @Ignore properties hold state that lives only in memory. The secondary constructor
 * builds an issue from an id, a byte total and its sub-issues. The page total is derived from
 * those sub-issues, so subIssueList should be filled before numberOfPages is first read.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.time.LocalDate
import java.util.Date

@Entity
data class Issue (
    @PrimaryKey
    var id: String,
    var bytesOfAllZips: Long?,
    var isFullyDownloaded: Boolean,
    var isReadable: Boolean,
    var saveDate: Date?,
    @ColumnInfo(name = "markedForDeletion")
    var isMarkedForDeletion: Boolean,
    var bezugsArt: String?,
    var banderoleUrl: String?,
    var statsId: String?,
    var width: Double?,
    var height: Double?,
    var newsItemCount: Int?,
    var pageCount: Int?,
    var hasDorlaNor: Boolean?,
    var logoUrl: String?,
    var issueInfo: List<String?>?,
) {

    /**
     * Every persisted flag starts false and every other column null, so only the id, the byte
     * total and the in-memory sub-issue list carry data.
     */
    constructor(
        issueId: String,
        bytesOfAllZips: Long?,
        subIssueList: List<SubIssue>,
    ) : this (
            issueId,
            bytesOfAllZips,
            false,
            false,
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
        ) {
            // subIssueList is not a primary constructor property, so it can only be assigned here
            // in the body.
            this.subIssueList = subIssueList
        }

    /**
     * Not persisted, so it reads false again whenever Room loads the row.
     */
    @Ignore
    var isActive = false

    @Ignore
    var subIssueList: List<SubIssue> = emptyList()

    // Cached total page count of all sub-issues, computed lazily on first positive read
    @Ignore
    var numberOfPages = 0
        get() {
            // Any positive cached value is returned as is, even if subIssueList has changed since.
            // A total of zero is recomputed on every read. For example, sub-issues with 4 and 6
            // pages give 10, which then stays fixed.
            if (field > 0) {
                return field
            }
            field = 0
            for (subIssue in subIssueList) {
                field += subIssue.pageList.size
            }
            return field
        }

    @Ignore
    var visibilityDate: LocalDate? = null

    /**
     * Reading numberOfPages here can trigger the page count and cache it.
     */
    override fun toString(): String {
        return "Issue {" +
                "id='" + id + '\'' +
                ", bytesOfAllZips=" + bytesOfAllZips +
                ", isFullyDownloaded=" + isFullyDownloaded +
                ", isReadable=" + isReadable +
                ", saveDate=" + saveDate +
                ", banderoleUrl='" + banderoleUrl + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", numberOfPages=" + numberOfPages +
                ", markedForDeletion=" + isMarkedForDeletion +
                ", bezugsArt=" + bezugsArt +
                ", statsId=" + statsId +
                ", newsItemCount=" + newsItemCount +
                ", pageCount=" + pageCount +
                ", logoUrl=" + logoUrl +
                ", hasDorlaNor=" + hasDorlaNor +
                '}'

    }
}
