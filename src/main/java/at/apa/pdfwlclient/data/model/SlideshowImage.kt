package at.apa.pdfwlclient.data.model

import android.widget.ImageView

/** One picture of a slideshow add-on's RSS; pictureUrl is the file name inside the add-on's folder. */
data class SlideshowImage(
    val title: String,
    val link: String,
    val text: String,
    val pictureUrl: String
) {
    /** The view that shows this picture, once bound. */
    var touchImageView: ImageView? = null
}
