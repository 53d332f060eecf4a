package app.article

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.NewsItem

/** The article reader as its pages' web view client (ArticleWebViewClient) sees it: navigation and add-ons. */
interface CustomWebViewCallback {
    /** The article shown now. */
    val currentNewsItem: NewsItem?

    fun scrollToNewsItem(newsItemId: String?)

    /** The first article of a section. */
    fun scrollToOwnerId(ownerId: String?)

    fun scrollToTop()

    fun scrollToLastPage()

    fun scrollToNextPage()

    fun scrollToPreviousPage()

    /** The article's own images, from [position]. */
    fun openSlideshow(position: Int, imageFilenames: List<String>)

    fun openSlideshowAddon(slideshowNumber: Int, addOn: AddOn)

    fun startVideoActivity(addOn: AddOn)

    fun openArticleLinkAddon(addOn: AddOn)

    fun openLinkAddon(addOn: AddOn)
}
