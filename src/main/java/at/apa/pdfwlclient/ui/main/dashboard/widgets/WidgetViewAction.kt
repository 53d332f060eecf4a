/*
 * Shows a dashboard widget as one image and reacts to taps. The background comes from a URL
 * through imageUtil, or else from a drawable resource. The load callbacks show or hide a no-image
 * placeholder. A tap on the enclosing WidgetWrapperView calls loadPaidContent. onContentChanged
 * passes the widget URL to urlHelper and logs a stats event when the URL is handled. The order
 * matters: onFinishInflate must create binding, and the lateinit helpers must be set, before
 * initWidget or onContentChanged runs.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperWidget
import app.support.ImageCacheLoader
import app.support.UrlHelper
import app.ui.binding.WidgetActionBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Basic image widget layout element with tap navigation support.
 */
class WidgetViewAction : WidgetView, ImageCacheLoader.ImageLoadCallback {

    /**
     * Each lateinit helper must be assigned from outside before first use. Reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var urlHelper: UrlHelper

    lateinit var statsManager: StatsManager

    lateinit var imageUtil: ImageCacheLoader

    lateinit var preferencesHelper: AppPreferences

    lateinit var binding: WidgetActionBinding

    /**
     * These are the sizes from the last measure specs, not the final measured dimensions. They are
     * shown in the debug measurement label.
     */
    private var measuredHeight: Int = 0
    private var measuredWidth: Int = 0

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, num: Int = 0) :
            super(context, attr, num)

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetActionBinding.bind(this)
    }

    override fun onImageLoaded(image: ImageView?) {
        Logger.debug("WidgetViewAction (${widget.name}) -> onImageLoaded")
        // Hides the placeholder that sits over the image once loading succeeds.
        binding.content.noImageInclude.content.visibility = View.INVISIBLE
    }

    override fun onImageLoadFailed(image: ImageView?) {
        Logger.warn("WidgetViewAction (${widget.name}) -> onImageLoadFailed")
        binding.content.noImageInclude.content.visibility = View.VISIBLE
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // Clips the image to its view outline, so the bitmap follows the background shape.
        binding.content.widgetActionImage.clipToOutline = true

        // For full-size images, pins all four edges to the parent ConstraintLayout and clears
        // margins, so the image fills the widget.
        if (widget.isFullSizeImage) {
            val constraintLayout = binding.content.widgetActionImage.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(binding.content.widgetActionImage.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0)
            constraintSet.connect(binding.content.widgetActionImage.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(binding.content.widgetActionImage.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0)
            constraintSet.connect(binding.content.widgetActionImage.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0)

            constraintSet.applyTo(constraintLayout)

            val constraintImageLayout = binding.content.widgetActionImage.layoutParams as ConstraintLayout.LayoutParams
            constraintImageLayout.setMargins(0, 0, 0, 0)
            binding.content.widgetActionImage.layoutParams = constraintImageLayout
        }

        // Attach click listener
        (parent as? WidgetWrapperView)?.let { wrapper ->
            wrapper.setOnClickListener {
                onWidgetClicked(this, widget, it)
            }
        }

        // Edit mode is the layout preview, where no image is loaded.
        if (!isInEditMode) {
            // A non-empty URL wins over the drawable. With neither, the placeholder stays as the
            // layout defines it.
            if (widget.backgroundUrl.isNotEmpty()) {
                // loadImage is called from a main-thread coroutine. Its result comes back through
                // onImageLoaded or onImageLoadFailed.
                CoroutineScope(Dispatchers.Main).launch {
                    imageUtil.loadImage(binding.content.widgetActionImage, widget.backgroundUrl, false, this@WidgetViewAction)
                }
            } else if (widget.backgroundDrawable != 0) {
                binding.content.noImageInclude.content.visibility = View.INVISIBLE
                binding.content.widgetActionImage.setImageResource(widget.backgroundDrawable)
            }
        }
        // Posting defers the label update until after layout, so onMeasure has recorded the sizes.
        post {
            updateMeasurementLabel(this, widget = widget)
        }
    }

    private fun onWidgetClicked(
        dashboardWidgetImageView: WidgetViewAction,
        widget: DashboardWidget,
        it: View,
    ) {
        // The widget's paid content type decides what loadPaidContent opens.
        dashboardWidgetImageView.loadPaidContent(widget.paidContentType)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are read before super so the log below shows the spec values of this pass.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Logger.debug("WidgetViewAction (${widget.name}) -> onMeasure: w=$measuredWidth, h=$measuredHeight")
    }

    /**
     * Follows the same source order as initWidget, but passes true where initWidget passes false
     * to loadImage. It does not check edit mode.
     */
    override fun reload() {
        Logger.debug("WidgetViewAction (${widget.name}) -> onReloadWidget")

        if (widget.backgroundUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                imageUtil.loadImage(binding.content.widgetActionImage, widget.backgroundUrl, true, this@WidgetViewAction)
            }
        } else if (widget.backgroundDrawable != 0) {
            binding.content.noImageInclude.content.visibility = View.INVISIBLE
            binding.content.widgetActionImage.setImageResource(widget.backgroundDrawable)
        }
    }

    override fun onContentChanged() {
        val url = widget.url
        // Returns true when the URL maps to an in-app action. Only then are the stats event and
        // open tracking sent.
        val shouldOverrideUrlLoading =
            urlHelper.resolveGeneralInAppBrowserActions(context, dashboardCallback, url)

        if (shouldOverrideUrlLoading) {
            statsManager.logStatsWrapper(
                StatsWrapperWidget(
                    StatsEvent.DashboardActionWidgetPerformURLAction,
                    widget.name, url
                )
            )

            // Opening is tracked only when a content URL can be taken from the widget URL.
            val contentUrl = urlHelper.getUrlParameterFromMpsUrl(url)
            if (contentUrl != null) {
                urlHelper.trackWidgetOpen(contentUrl, widget.name)
            }

        } else {
            Logger.warn("WidgetViewAction (${widget.name}) -> shouldOverrideUrlLoading: no valid mps-action: $url")
        }
    }

    private fun updateMeasurementLabel(widgetViewAction: WidgetViewAction, widget: DashboardWidget) {
        // Asks for a reload each time the label is updated, which happens once after initWidget's
        // layout pass.
        widgetViewAction.requestReload()

        Logger.debug("WidgetViewAction (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")
        // The size overlay appears only in debug builds or developer mode. The !! calls throw if
        // the layout lacks either view id.
        if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
            findViewById<FrameLayout>(R.id.measurement)!!.visibility = VISIBLE
            findViewById<TextView>(R.id.tv_measurement)!!.text =
                context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
        }
    }

    companion object
}
