package app.search

/**
 * One search hit: the article [newsItemId] of issue [issueId] ([issueName], formatted [date]) with its [title] and a text
 * [snippet]; readable (downloaded) hits open the issue at once, others show its download sheet.
 */
class SearchItem(
    val issueId: String,
    val issueName: String,
    val date: String,
    val newsItemId: String,
    val title: String,
    val snippet: String
) {
    var isDownloaded: Boolean = false
        private set

    fun setReadable(readable: Boolean) {
        isDownloaded = readable
    }

    override fun toString(): String = "SearchItem(issueId=$issueId, newsItemId=$newsItemId, title=$title, readable=$isDownloaded)"
}
