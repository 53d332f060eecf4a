package at.apa.pdfwlclient.apacontentloader.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A queued issue download: the group of [LoadableItem]s of one issue. */
@Entity
data class ContentGroup(
    @PrimaryKey var groupId: String,
    var totalBytes: Long?,
    var pubDate: String?,
    var mutation: String?,
)
