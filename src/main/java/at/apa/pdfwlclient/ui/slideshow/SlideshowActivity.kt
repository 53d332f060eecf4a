/*
 * Fills a ViewPager2 with slideshow images and keeps a page counter and a caption in step with the
 * current page. onCreate attaches the presenter and then takes one of two paths: it asks the
 * presenter to load an add-on, whose result comes back through showSlideshow, or it builds the
 * images from the intent's file names at once. Both paths end in show, which stores the list that
 * showPage reads. The remaining SlideshowView callbacks map onto BaseActivity helpers.
 */
package at.apa.pdfwlclient.ui.slideshow

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.slideshow.SlideshowAdapter
import app.slideshow.SlideshowPresenter
import app.slideshow.SlideshowView
import app.support.FileCacheManager
import app.ui.binding.ActivitySlideshowBinding
import at.apa.pdfwlclient.data.model.SlideshowImage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.ui.BaseActivity
import kotlinx.coroutines.launch

/**
 * Full-screen image pager of an article: a slideshow add-on (BUNLDE_ADDONID, loaded and parsed by the presenter) or the
 * article's own images (BUNLDE_DIRECTORY + BUNLDE_SLIDESHOWIMAGES), opened at BUNLDE_SLIDESHOWNUMBER.
 */
class SlideshowActivity : BaseActivity(), SlideshowView {

    lateinit var presenter: SlideshowPresenter
    lateinit var fileUtil: FileCacheManager

    private lateinit var binding: ActivitySlideshowBinding
    /**
     * Replaced on each call to show. While it is empty, showPage does nothing.
     */
    private var images: List<SlideshowImage> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = ActivitySlideshowBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter.attachView(this)
        binding.closeButton.setOnClickListener { finish() }

        val issueId = intent.getStringExtra("BUNDLE_ISSUE_ID").orEmpty()
        val addonId = intent.getStringExtra("BUNLDE_ADDONID")
        if (addonId != null) {
            // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed. The
            // result arrives through showSlideshow.
            lifecycleScope.launch { presenter.loadSlideshowAddon(issueId, addonId) }
        } else {
            val files = intent.getStringArrayListExtra("BUNLDE_SLIDESHOWIMAGES").orEmpty()
            // Each file name becomes an image whose other three fields are empty strings.
            show(files.map { SlideshowImage("", "", "", it) }, issueId, intent.getStringExtra("BUNLDE_DIRECTORY").orEmpty())
        }
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so the presenter stops calling into a view that is
        // going away.
        presenter.detachView()
        super.onDestroy()
    }

    override fun showSlideshow(slideshowAddOn: AddOn) {
        show(slideshowAddOn.slideshowImages.orEmpty(), slideshowAddOn.owningIssueId, slideshowAddOn.directory.orEmpty())
    }

    private fun show(images: List<SlideshowImage>, issueId: String, directory: String) {
        this.images = images
        val adapter = SlideshowAdapter(fileUtil, images, issueId, directory)
        // A tap on an image shows or hides its caption.
        adapter.clickListener = {
            binding.textLayout.visibility = if (binding.textLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = showPage(position)
        })
        // The start page is clamped to the list. For example, BUNLDE_SLIDESHOWNUMBER 7 with 5
        // images opens index 4, and with no images the start is 0.
        val start = intent.getIntExtra("BUNLDE_SLIDESHOWNUMBER", 0).coerceIn(0, (images.size - 1).coerceAtLeast(0))
        binding.viewPager.setCurrentItem(start, false)
        // Called directly because onPageSelected may not fire when the current item does not
        // change, as with a start of 0.
        showPage(start)
    }

    private fun showPage(position: Int) {
        val image = images.getOrNull(position) ?: return
        // The counter is 1-based, so index 0 of 5 images reads "1 / 5".
        binding.pageNumber.text = "${position + 1} / ${images.size}"
        // An empty title or text is left out, so no blank line remains. If both are empty, the
        // caption is empty.
        binding.textView.text = listOf(image.title, image.text).filter { it.isNotEmpty() }.joinToString("\n")
    }

    override fun showMessageRes(messageRes: Int) = showMessage(messageRes)

    override fun showDialog(dialog: String) = showToast(dialog)

    override fun dismiss() = showLoading()

    override fun finishView() = hideLoading()

    override fun setStatusColor(colorRes: Int) = showToast(getString(colorRes))

    override fun showTitle(title: String) {
        this.title = title
    }

    override fun getViewContext(): Context = this
}
