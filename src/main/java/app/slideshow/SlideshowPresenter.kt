/*
 * Loads a slideshow add-on page for the view: it looks the page up in the database, downloads it,
 * parses its RSS file into images, then shows the slideshow or sets an error status.
 */
package app.slideshow

import app.lorsanix.DownloadRepository
import app.data.DataManager
import app.support.FileCacheManager
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import timber.log.Timber
import java.io.File

class SlideshowPresenter(
    private val downloadHelper: DownloadRepository,
    private val dataManager: DataManager,
    private val fileUtil: FileCacheManager
) : BasePresenter<SlideshowView>() {


    /**
     * Order: dismiss, download, parse, then show or mark the error. finishView() runs on every path.
     */
    suspend fun loadSlideshowAddon(issueId: String, pageId: String) {
        checkViewAttached()

        view?.dismiss()

        // Stays true unless a non-empty image list is shown, so a missing page, a null list or an
        // empty list all end in the error status.
        var setErrorState = true
        // load from db
        dataManager.databaseHelper.getPageById(pageId, issueId)?.let { slideshowAddOn ->
            try {
                // A failed download is only logged; parsing still runs if the file exists on disk
                // anyway.
                downloadHelper.downloadSlideshowAddOn(slideshowAddOn)
            } catch (e: Exception) {
                Timber.e(e, "Slideshow -> loadSlideshowAddon: ${e.message}")
            }

            val folder = fileUtil.getIssuesDownloadDir(slideshowAddOn.owningIssueId)
            val rssXml = File(folder.toString() + File.separator + slideshowAddOn.directory + File.separator + slideshowAddOn.filename)
            if (!rssXml.exists()) {
                Timber.e("Slideshow -> parseSlideShowImages: rssXml does not exist: ${rssXml.absolutePath}")
            } else {
                val parser = SlideshowParser()
                try {
                    slideshowAddOn.slideshowImages = parser.parseXml(rssXml.absolutePath)
                } catch (e: Exception) {
                    Timber.e(e, "Slideshow -> parseSlideShowImages: ${e.message}")
                }
            }
            slideshowAddOn.slideshowImages?.let {
                if (it.isNotEmpty()) {
                    view?.showSlideshow(slideshowAddOn)
                    setErrorState = false
                }
            }
        }
        if (setErrorState) {
            view?.setStatusColor(R.string.addon_slideshow_error)
        }
        view?.finishView()
    }
}
