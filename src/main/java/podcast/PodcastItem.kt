package podcast

/** One podcast of the dashboard podcast widget: its feed URL, title, date and cover image. */
data class PodcastItem(
    val id: String,
    val url: String,
    val title: String,
    val date: String,
    val imageUrl: String
)
