package at.apa.pdfwlclient.data.model

/**
 * An entry of an audio playlist: a section header or an article (read aloud) or podcast episode.
 * duration is shown as is (seconds of an episode, or a word count for read-aloud); currentProgress is in ms.
 */
data class PlaylistItem(
    val title: String,
    val isSection: Boolean
) {
    var id: String = ""
    var lead: String = ""
    var text: String = ""
    var duration: String = ""
    var pageId: String = ""
    var articleCharacterCount: Int = 0
    var subIssuePagePosition: String = ""
    var selectedItem: Boolean = false
    var currentlyPlaying: Boolean = false
    var loading: Boolean = false
    var currentProgress: Long = 0
}
