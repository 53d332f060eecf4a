package podcast

/** The title of the newest episode of a podcast RSS feed (empty when the feed has none). */
class PodcastTitleParser {
    fun parseFirstItemTitle(xml: String): String =
        PodcastFeedParser().parse(xml).playListItems.firstOrNull()?.title ?: ""
}
