package videocast

/** One video of the videocast widget's feed: its title, the video to play and its thumbnail. */
data class VideoItem(val title: String?, val url: String?, val imageUrl: String?)
