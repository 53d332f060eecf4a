package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/** Resume position of a podcast episode. */
@Entity
data class PodcastProgress(
    @PrimaryKey var guid: String,
    var progress: Int,
)
