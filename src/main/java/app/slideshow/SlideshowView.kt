package app.slideshow

import app.injection.ViewCallbacks
import at.apa.pdfwlclient.data.model.issue.AddOn

/** The slideshow screen as SlideshowPresenter sees it; dismiss/finishView show and hide progress. */
interface SlideshowView : ViewCallbacks {
    fun showSlideshow(slideshowAddOn: AddOn)
}
