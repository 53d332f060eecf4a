package rss

/** One item of an RSS feed as the RSS widget shows it; [paidUrl] is the item's paid-content key, if it has one. */
data class RssArticle(
    val id: String?,
    val title: String?,
    val url: String,
    val imageUrl: String?,
    val feedTitle: String?,
    val paidUrl: String?
)
