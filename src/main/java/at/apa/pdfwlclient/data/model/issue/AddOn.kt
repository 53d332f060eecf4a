/*
 * Room entity for an issue add-on that links to a news item or to a block through composite
 * foreign keys. Deleting either parent cascades to its add-ons. The ignored secondary constructor
 * builds an unlinked instance: id 0, empty owningIssueId and null link columns.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import at.apa.pdfwlclient.data.model.SlideshowImage

/**
 * Both keys share owningIssueId, and each index matches one key's child columns so cascades need
 * no table scan; SQLite skips a foreign key whose child columns include a null, so a row linked to
 * one parent passes.
 */
@Entity(
    indices = [Index(value = ["newsItemId", "owningIssueId", "newItemOwnerId"]),
        Index(value = ["blockId", "blockPageId", "owningIssueId"])],
    foreignKeys = [ForeignKey(entity = NewsItem::class, parentColumns = ["id", "owningIssueId", "ownerId"],
        childColumns = ["newsItemId", "owningIssueId", "newItemOwnerId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Block::class, parentColumns = ["id", "pageId", "owningIssueId"],
            childColumns = ["blockId", "blockPageId", "owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class AddOn(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var addonId: String,
    var owningIssueId: String,
    var type: String?,
    var iconType: String?,
    var filename: String?,
    var customKey: String?,
    var isOffline: Boolean?,
    var url: String?,
    var bytesOfAddon: Int?,
    var directory: String?,
    var isExternal: Boolean?,
    var blockId: String?,
    var blockPageId: String?, // used for foreign key
    var newsItemId: String?,
    var newItemOwnerId: String? // used for foreign key
){
    /**
     * Not stored as a column, so it stays null after a load until assigned.
     */
    @Ignore
    var slideshowImages : List<SlideshowImage>? = null

    /**
     * Marked ignored so Room builds rows through the primary constructor; a null isOffline or
     * isExternal becomes false here.
     */
    @Ignore
    constructor(addonId: String,
                type: String?,
                iconType: String?,
                filename: String?,
                customKey: String?,
                isOffline: Boolean?,
                url: String?,
                bytesOfAddon: Int?,
                isExternal: Boolean?,
    ) : this(
        0,
        addonId,
        "",
        type,
        iconType,
        filename,
        customKey,
        isOffline ?: false,
        url,
        bytesOfAddon,
        null,
        isExternal ?: false,
        null,
        null,
        null,
        null
    )

    /**
     * The type column is a plain String, so these constants are not enforced by the entity.
     */
    enum class TYPE{
        weblink,
        video,
        slideshow,
        image,
        articleLink
    }
}
