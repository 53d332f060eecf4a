package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/** A clickable area of a page, linked to a news item and carrying add-ons. */
@Entity(
    primaryKeys = ["id", "pageId", "owningIssueId"],
    indices = [Index(value = ["pageId", "owningIssueId"])],
    foreignKeys = [ForeignKey(entity = Page::class, parentColumns = ["id", "owningIssueId"], childColumns = ["pageId", "owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class Block(
    var id: String,
    var pageId: String,
    var owningIssueId: String,
    var type: String?,
    var coords: String?,
    var isFirstBlock: Boolean?,
    var assignedNewsItem: String?,
    var polygonSides: Int?,
    var blockHeight: Float?,
    var blockTopLeftX: Float?,
    var blockTopLeftY: Float?,
    var blockBottomRightX: Float?,
    var blockBottomRightY: Float?,
) {
    @Ignore var addOnList: List<AddOn> = emptyList()

    /** Reads [coords] ("x,y x,y …", relative 0..1 to the page, y down) into the corner count and bounding box. */
    fun initPolygon() {
        val points = coords.orEmpty().trim().split(Regex("\\s+")).mapNotNull { p ->
            val xy = p.split(",").mapNotNull { it.toFloatOrNull() }
            if (xy.size == 2) xy else null
        }
        if (points.isEmpty()) return
        polygonSides = points.size
        blockTopLeftX = points.minOf { it[0] }
        blockTopLeftY = points.minOf { it[1] }
        blockBottomRightX = points.maxOf { it[0] }
        blockBottomRightY = points.maxOf { it[1] }
        blockHeight = points.maxOf { it[1] } - points.minOf { it[1] }
    }
}
