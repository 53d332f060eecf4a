package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Image cache validation: url with its Last-Modified and the time of the last HEAD request. */
@Entity
data class CacheObject(
    @PrimaryKey var url: String,
    var lastModified: Long,
    var lastHeadRequest: Long,
)
