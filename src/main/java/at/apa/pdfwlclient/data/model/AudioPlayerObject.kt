package at.apa.pdfwlclient.data.model

/** What the audio player plays: a title and subtitle, a cover image and the playlist. */
data class AudioPlayerObject(
    val title: String,
    val subtitle: String,
    val imageUrl: String?,
    val playListItems: List<PlaylistItem>
)
