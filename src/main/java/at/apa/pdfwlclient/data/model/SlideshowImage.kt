package at.apa.pdfwlclient.data.model

/** One image of a slideshow add-on (SlideshowParser). */
data class SlideshowImage(val title: String, val link: String, val text: String, val imageUrl: String)
