/*
 * A dashboard widget view that keeps a downloaded, unzipped HTML dashboard in a per-widget folder
 * and opens its index.html in the in-app browser when the wrapper is clicked. initWidget stores
 * widgetPath and url and installs the click listener. Downloads start in downloadWidget, either
 * from a click (open afterwards) or from onInternetConnected (no open). The chain is:
 * downloadWidget, then checkCacheImage or headRequest directly, then downloadFile and
 * moveDashboardFiles. The isDownloading and openRequested fields are shared between the click
 * handler and that coroutine chain, so a click during a running download opens the result once it
 * finishes.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.snackbar.Snackbar
import app.data.DataManager
import app.ui.binding.OfflineActionWidgetBinding
import app.lorsanix.DownloadRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.prefs.AppPreferences
import timber.log.Timber
import app.support.DateUtil
import app.support.FileCacheManager
import app.support.ImageCacheLoader
import app.support.UrlHelper
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * An extension of [WidgetView] that downloads an offline dashboard and opens it on click.
 */
class WidgetViewOfflineAction @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr), ImageCacheLoader.ImageLoadCallback {

    /**
     * Set by downloadWidget for a valid URL and cleared at the end of downloadFile, or when
     * checkCacheImage decides not to download; the click handler and onInternetConnected check it
     * so a second download is not started.
     */
    private val isDownloading = AtomicBoolean(false)

    /**
     * These lateinit dependencies are assigned from outside the view; touching any of them before
     * assignment throws UninitializedPropertyAccessException, so they must be set before
     * initWidget runs.
     */
    lateinit var dataManager: DataManager

    lateinit var downloadHelper: DownloadRepository

    lateinit var imageUtil: ImageCacheLoader

    lateinit var fileUtil: FileCacheManager

    lateinit var dateUtil: DateUtil

    lateinit var preferencesHelper: AppPreferences

    lateinit var urlHelper: UrlHelper

    /**
     * Bound in onFinishInflate; every method that uses binding depends on inflation having
     * finished.
     */
    private lateinit var binding: OfflineActionWidgetBinding

    /**
     * Captured in onMeasure and only read by showMeasurement for the debug overlay.
     */
    private var specHeight = 0

    private var specWidth = 0

    /**
     * Relative to fileUtil.downloadDir, for example "widgets/News" for a widget named News; null
     * until initWidget.
     */
    private var widgetPath: String? = null

    private var url: String? = null

    /**
     * Set when the user clicks while a download is already running; downloadFile opens the
     * dashboard on success if it is set, and resets it whatever the outcome.
     */
    private var openRequested = false

    /**
     * Flattens an archive whose index.html sits one folder deep. Example: unzipping yields
     * widgets/News/site/index.html, so every entry of site is renamed to widgets/News and the
     * emptied site folder is deleted. If index.html is already at the top level, nothing is moved.
     */
    private fun moveDashboardFiles(widgetPath: String) {
        val dashboardDir = File(fileUtil.downloadDir, widgetPath)

        // listFiles returns null when the directory is missing or unreadable; the loops below then
        // do nothing and the missing-index.html error is logged.
        val unzippedFiles = dashboardDir.listFiles()

        var isDashboardCreator = true
        unzippedFiles?.forEach { f ->
            if (f.name == "index.html") {
                isDashboardCreator = false
            }
        }
        if (isDashboardCreator) {
            var dashboardFolder: File? = null
            // If several subfolders contain index.html, the last one visited wins, and listFiles
            // gives no guaranteed order.
            unzippedFiles?.forEach { f ->
                if (f.isDirectory) {
                    val subFiles = f.listFiles()
                    subFiles?.forEach { subf ->
                        if (subf.name == "index.html") {
                            dashboardFolder = f
                        }
                    }
                }
            }

            if (dashboardFolder != null) {
                val root = dashboardDir.absolutePath
                dashboardFolder?.listFiles()?.forEach { file ->
                    file.renameTo(File("$root/${file.name}"))
                }
            } else {
                Timber.e("WidgetViewOfflineAction (${widget.name}) -> Problem with the downloaded dashboard. There is no index.html file inside the downloaded data.")
            }

            // File.delete only removes an empty directory, so the folder stays if any entry could
            // not be renamed.
            dashboardFolder?.delete()
        }
    }

    /**
     * Reads the Last-Modified header and stores it only when it is non-zero, where 0 counts as
     * unknown. The download that follows happens either way.
     */
    private suspend fun headRequest(openWidgetAfterDownload: Boolean) {
        val widgetUrl = url ?: return
        val lastModified = downloadHelper.getLastModifiedViaHttpHeader(widgetUrl)

        if (lastModified != 0L) {
            dataManager.databaseHelper.updateLastModified(widgetUrl, lastModified)
        }
        Timber.d("WidgetViewOfflineAction (${widget.name}) -> headRequest lastModified =${Date(lastModified)}, url: $widgetUrl")

        downloadFile(openWidgetAfterDownload)
    }

    private fun hasDashboard(): Boolean {
        return getDashboardPath().exists()
    }

    private suspend fun downloadFile(openWidgetAfterDownload: Boolean) {
        Timber.d("WidgetViewOfflineAction (${widget.name}) -> downloadFile:${url}")
        // Local copies let the null checks smart-cast the mutable fields.
        val path = widgetPath
        val url = url

        if (path == null || url == null) return

        val downloadSucceeded = downloadHelper.downloadFileAndUnzipToDestination(path, url)
        // Runs whether or not the download reported success.
        moveDashboardFiles(path)

        if (downloadSucceeded) {
            Timber.d("WidgetViewOfflineAction (${widget.name}) -> downloadFile:${this.url}, finished")
            // openWidgetAfterDownload comes from a click that started the download; openRequested
            // comes from a click made while it was running.
            if (openWidgetAfterDownload || openRequested) {
                openDashboard()
            }
        } else {
            Timber.w("WidgetViewOfflineAction (${widget.name}) -> downloadFile:${this.url}, NOT finished")
        }
        // Clearing progress and both flags here lets the next click or reconnect start a new
        // download.
        binding.widget.progressBar.isVisible = false
        openRequested = false
        isDownloading.set(false)
    }

    /**
     * Only downloads the widget if necessary (if not already downloaded or if more tha 24 hours have passed)
     */
    private fun downloadWidget(openWidgetAfterDownload: Boolean) {
        Timber.d("WidgetViewOfflineAction (${widget.name}) -> downloadWidget ($url)")

        if (URLUtil.isValidUrl(url)) {
            isDownloading.set(true)
            binding.widget.progressBar.isVisible = true
            CoroutineScope(Dispatchers.Main).launch {
                if (hasDashboard()) {
                    checkCacheImage(openWidgetAfterDownload)
                } else {
                    headRequest(openWidgetAfterDownload)
                }
            }
        } else {
            Timber.w("WidgetViewOfflineAction (${widget.name}) -> downloadWidget: url not valid ($url)")
            binding.widget.progressBar.isVisible = false
        }
    }

    /**
     * Looks up the widget url in the cache table. With no entry, or when
     * dateUtil.isOlderThanOneDay reports lastHeadRequest as older than a day, it re-downloads
     * through headRequest. Otherwise it stops and clears the progress bar and flag. Example: a
     * head request 30 hours ago triggers a download, while one 2 hours ago does not.
     */
    private suspend fun checkCacheImage(openWidgetAfterDownload: Boolean) {
        val imageUrl = url ?: return

        val cacheObjectEntity = dataManager.databaseHelper.getCacheObjectFromUrl(imageUrl)

        if (cacheObjectEntity == null) {
            Timber.w("WidgetViewOfflineAction (${widget.name}) -> getCacheImageFromImageUrl: no cacheImage-Entry: just load image with headRequest)")
            headRequest(openWidgetAfterDownload)
        } else {
            Timber.d("WidgetViewOfflineAction (${widget.name}) -> getCacheObjectFromUrl: $cacheObjectEntity")

            val isMoreThan24HoursAgo = dateUtil.isOlderThanOneDay(cacheObjectEntity.lastHeadRequest)

            if (isMoreThan24HoursAgo) {
                Timber.d("WidgetViewOfflineAction (${widget.name}) -> isMoreThan24HoursAgo: ($imageUrl)")
                headRequest(openWidgetAfterDownload)
            } else {
                Timber.d("WidgetViewOfflineAction (${widget.name}) -> NOT moreThan24HoursAgo -> do not download ($imageUrl)")
                binding.widget.progressBar.isVisible = false
                isDownloading.set(false)
            }
        }
    }

    /**
     * Opens the local index.html file path, not the remote url; the remote url is only passed to
     * tracking.
     */
    private fun openDashboard() {
        urlHelper.openFileInInAppBrowser(
            binding.widget.logoImage.context, getDashboardPath().absolutePath, true
        )
        binding.widget.progressBar.isVisible = false

        urlHelper.trackWidgetOpen(url, widget.name)
    }

    /**
     * Only shown in debug or developer mode
     */
    private fun showMeasurement(widget: DashboardWidget) {
        requestReload()

        Timber.d("WidgetViewOfflineAction (${widget.name}) -> onMeasure POST: w=$specWidth, h=$specHeight")
        if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
            findViewById<FrameLayout>(R.id.measurement).isVisible = true
            findViewById<TextView>(R.id.tv_measurement).text =
                context.getString(R.string.dashboard_measurement, specWidth, specHeight)
        }
    }

    /**
     * Returns the path where an expected dashboard should be
     *
     * This does not guarantee that a dashboard/file exists at this location.
     */
    private fun getDashboardPath(): File {
        return File(fileUtil.downloadDir, widgetPath + File.separator + "index.html")
    }

    override fun onImageLoaded(view: ImageView?) {
        Timber.d("WidgetViewOfflineAction (${widget.name}) -> onImageLoaded")
        // isInvisible keeps the placeholder's layout space while hiding it; a failed load shows it
        // again.
        binding.widget.noImageInclude.content.isInvisible = true
    }

    override fun onImageLoadFailed(view: ImageView?) {
        Timber.w("WidgetViewOfflineAction (${widget.name}) -> onImageLoadFailed")
        binding.widget.noImageInclude.content.isVisible = true
    }

    /**
     * Init the widget data and the background image
     *
     * @param widget The [DashboardWidget] with the saved data
     */
    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        binding.widget.logoImage.clipToOutline = true
        if (widget.isFullSizeImage) {
            // Remove margins
            val layout = binding.widget.logoImage.parent as ConstraintLayout
            val set = ConstraintSet()
            set.clone(layout)
            set.connect(binding.widget.logoImage.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP, 0)
            set.connect(
                binding.widget.logoImage.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM, 0
            )
            set.connect(binding.widget.logoImage.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT, 0)
            set.connect(binding.widget.logoImage.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT, 0)
            set.applyTo(layout)

            val params = binding.widget.logoImage.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0, 0, 0, 0)
            binding.widget.logoImage.layoutParams = params
        }

        // Relative to getDownloadDir(). Both the download and the path lookup use it.
        widgetPath = "widgets" + File.separator + widget.name
        url = widget.url

        (parent as? WidgetWrapperView)?.setOnClickListener {
            binding.widget.progressBar.isVisible = true

            if (hasDashboard()) {
                openDashboard()
                return@setOnClickListener
            } else {
                Timber.w("WidgetViewOfflineAction (${widget.name}) -> the file does not exist")

                if (currentlyConnected) {
                    // Do this so that the loading view stays visible
                    if (!isDownloading.get()) {
                        downloadWidget(true)
                    } else {
                        openRequested = true
                    }
                } else {
                    binding.widget.progressBar.isVisible = false
                    Snackbar.make(
                        this@WidgetViewOfflineAction, R.string.no_internet_connection_no_function,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }

        // isInEditMode is true in the layout editor preview, where no images are loaded. A
        // backgroundUrl takes precedence, and a backgroundDrawable of 0 means no drawable.
        if (!isInEditMode) {
            if (widget.backgroundUrl.isNotEmpty()) {
                CoroutineScope(Dispatchers.Main).launch {
                    // This view is passed as the callback, so onImageLoaded and onImageLoadFailed
                    // toggle the placeholder. initWidget passes false where reload passes true.
                    imageUtil.loadImage(binding.widget.logoImage, widget.backgroundUrl, false, this@WidgetViewOfflineAction)
                }
            } else if (widget.backgroundDrawable != 0) {
                binding.widget.noImageInclude.content.isInvisible = true
                binding.widget.logoImage.setImageResource(widget.backgroundDrawable)
            }
        }

        // Deferred with post so it runs after the current message, usually once a measure pass has
        // stored specWidth and specHeight.
        post {
            showMeasurement(widget)
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // A reconnect only refreshes in the background, passing false so nothing opens unless a
        // click set openRequested meanwhile.
        if (!isDownloading.get()) {
            downloadWidget(false)
        }
    }

    /**
     * Called by [android.view.LayoutInflater]
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = OfflineActionWidgetBinding.bind(this)
    }

    /**
     * Sizes are recorded before delegating so that showMeasurement sees the requested spec sizes,
     * not the measured result.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        specHeight = MeasureSpec.getSize(heightMeasureSpec)
        specWidth = MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Reloads the background image of the widget
     */
    override fun reload() {
        Timber.d("WidgetViewOfflineAction (${widget.name}) -> onReloadWidget")

        if (widget.backgroundUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                imageUtil.loadImage(binding.widget.logoImage, widget.backgroundUrl, true, this@WidgetViewOfflineAction)
            }
        } else if (widget.backgroundDrawable != 0) {
            binding.widget.noImageInclude.content.isInvisible = true
            binding.widget.logoImage.setImageResource(widget.backgroundDrawable)
        }
    }

    companion object
}
