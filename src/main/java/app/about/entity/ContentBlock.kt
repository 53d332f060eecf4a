package app.about.entity

/** One piece of about/licence text (used by app.html.HtmlFormatter). */
data class ContentItem(val text: String?)

/** A block of about/licence text: a title, its items and the developers named. */
data class ContentBlock(
    val title: ContentItem?,
    val items: List<ContentItem>,
    val developers: List<Developer>
)
