/*
 * Shows one article per RecyclerView page, each in a WebView that loads the article's downloaded
 * HTML file from local storage. Binding a page builds a file URL from the issue's download
 * directory, adds device, display and consent query parameters, and loads it, or shows a
 * no-content text when the file is missing. Bound WebViews are kept by a position-based tag in a
 * map of weak references, so callers can reach the page at a position or all attached pages, and
 * recycling removes the entry. Replacing the list or announcing a downloaded section rebinds
 * pages, which retries the file lookup.
 */
package articlereader

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.article.ArticleWebViewClient
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.privacy.PrivacyManager
import uidata.ArticleItem
import app.support.DeviceInfo
import app.support.FileCacheManager
import app.support.UrlHelper
import app.support.boolToInt
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.lang.ref.WeakReference
import timber.log.Timber

class ArticleAdapter(
    private val issueId: String,
    private val assetsHelper: AppConfig,
    private val preferencesHelper: AppPreferences,
    private val deviceHelper: DeviceInfo,
    private val fileUtil: FileCacheManager,
    private val privacyManager: PrivacyManager,
    private val urlHelper: UrlHelper,
    private val customWebViewClient: ArticleWebViewClient,
    private val synchronousJavascriptInterface: SynchronousJavascriptInterface,
    private val isOffline: () -> Boolean
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds one page's WebView and fallback text; the JavaScript interface, WebView client and
     * privacy hook are installed once here at creation, so every later bind reuses them.
     */
    inner class ArticleViewHolder(
        itemView: View,
        customWebViewClient: ArticleWebViewClient,
        synchronousJavascriptInterface: SynchronousJavascriptInterface
    ) : RecyclerView.ViewHolder(itemView) {

        val webView: ArticleReaderWebView = itemView.findViewById(R.id.articleWebView)
        val noContentText: TextView = itemView.findViewById(R.id.articlereader_nocontent_tv)

        init {

            webView.addJavascriptInterface(
                synchronousJavascriptInterface,
                synchronousJavascriptInterface.interfaceName
            )
            webView.webViewClient = customWebViewClient

            privacyManager.attachWebView(webView)

        }
    }

    companion object

    private var newsItems = listOf<ArticleItem>()
    /**
     * Maps tags such as "ArticleAdapterView-3" to bound WebViews; weak references keep the map
     * from holding views alive, so a lookup may find a cleared reference.
     */
    private val webViewsByTag = mutableMapOf<String, WeakReference<ArticleReaderWebView>>()

    /**
     * Resolves the local url of newsItem.
     *
     * The items may be directly loaded from file system.
     */
    private fun resolveLocalUrl(newsItem: NewsItem): String? {
        // The path is the issue download directory, then the item's directory, then its HTML file
        // name, e.g. directory "a" and html "b.html" give "<download dir>/a/b.html".
        val file =
            File(
                "${fileUtil.getIssuesDownloadDir(newsItem.owningIssueId)}${File.separator}${newsItem.directory}${File.separator}${newsItem.html}"
            )

        Timber.d("ArticleReader ($issueId) -> Directory of NewsItem: %s", file.absolutePath)
        // A missing file yields null, which bindWebView shows as no content.
        if (file.exists()) {
            return "file:///${file.absolutePath}"
        }

        return null
    }

    private fun loadUrl(
        webView: WebView,
        url: String
    ) {
        val userAgent = Uri.encode(assetsHelper.userAgent)
        val deviceType = deviceHelper.getDeviceType()
        val deviceLocale = Uri.encode(deviceHelper.getLocale())
        val currentFontSize = preferencesHelper.htmlreaderCurrentTextSize
        val darkMode = preferencesHelper.getArticleReaderDarkMode()
        val isOffline = boolToInt(isOffline())
        // The parameters start with "?", so the passed url is expected to have no query yet; user
        // agent and locale are URL-encoded, while font size and dark mode are written as they are.
        var urlToLoad =
            "${url}?clientVersion=$userAgent&deviceType=$deviceType&deviceLocale=$deviceLocale&currentFontSize=$currentFontSize&dark=$darkMode&offline=$isOffline" // Do not localize
        // Consent parameters come after the device and display ones.
        urlToLoad = urlHelper.appendConsentParamsToUrl(urlToLoad)

        Timber.d("ArticleReader ($issueId) -> loadUrl: ${webView.tag}, $urlToLoad")
        webView.loadUrl(urlToLoad)
    }

    fun getAttachedWebViews(): List<WebView> {
        // Entries whose WebView has already been collected are dropped.
        return webViewsByTag.toList().mapNotNull { it.second.get() }
    }

    fun getWebViewByPosition(position: Int): WebView? {
        // Must match the tag format set in bindWebView; gives null for positions that are not
        // bound with a local file or were recycled.
        val tag = "ArticleAdapterView-$position"
        val webView = webViewsByTag[tag]?.get()
        Timber.d("ArticleReader ($issueId) -> Adapter -> getWebViewByPosition ($position) with tag=$tag: webView=${webView}")
        return webView
    }

    override fun getItemCount(): Int {
        return newsItems.size
    }

    fun notifySectionDownload(
        sectionId: String
    ) {
        Timber.d("ArticleReader ($issueId) -> notifySectionDownload(sectionId: $sectionId)")
        // Every position whose section id matches is rebound, so resolveLocalUrl runs again and
        // can find the newly downloaded files.
        newsItems.withIndex()
            .filter { it.value.section.id == sectionId }
            .map { it.index }
            .forEach {
                Timber.d("ArticleReader ($issueId) -> notifySectionDownload - refreshing page with index $it")
                notifyItemChanged(it)
            }
    }

    @JvmName("setArticleItems")
    fun setNewsItems(newsItemsWithSection: List<ArticleItem>) {
        this.newsItems = newsItemsWithSection
        // The whole list is replaced, so all pages are rebound.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ArticleViewHolder {
        val view: View =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.articlereader_adapter, parent, false)
        return ArticleViewHolder(
            itemView = view,
            customWebViewClient = customWebViewClient,
            synchronousJavascriptInterface = synchronousJavascriptInterface
        )
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val articleHolder = holder as ArticleViewHolder
        // Drops the recycled view's entry so getWebViewByPosition no longer returns it for its old
        // position.
        webViewsByTag.remove(articleHolder.webView.tag)
        Timber.d("ArticleReader ($issueId) -> Adapter -> onViewRecycled(tag: ${articleHolder.webView.tag}, visibleWebViews=${webViewsByTag.map { it.key }}")

        super.onViewRecycled(holder)
    }

    fun bindWebView(
        holder: ArticleViewHolder,
        position: Int
    ) {
        // Hidden on every bind, before new content loads.
        holder.webView.visibility = View.INVISIBLE
        val tag = "ArticleAdapterView-$position"
        holder.webView.tag = tag
        Timber.d("ArticleReader ($issueId) -> onBindViewHolder: %s", tag)

        // Colors are read from preferences on each bind, so a dark mode change shows at the next
        // bind.
        if (preferencesHelper.getArticleReaderDarkMode()) {
            holder.webView.setBackgroundColor(
                holder.webView.context.getColor(R.color.articlereader_background_darkmode)
            )
            holder.noContentText.setTextColor(
                holder.noContentText.context.getColor(R.color.articlereader_no_content_text_darkmode)
            )
        } else {
            holder.webView.setBackgroundColor(
                holder.webView.context.getColor(R.color.articlereader_background)
            )
            holder.noContentText.setTextColor(
                holder.noContentText.context.getColor(R.color.articlereader_no_content_text)
            )
        }

        val article: ArticleItem =
            newsItems[position]
        val url = resolveLocalUrl(article.newsItem)
        if (url != null) {

            // Only views that got a URL are put in the map.
            webViewsByTag[tag] = WeakReference(holder.webView)
            Timber.d("ArticleReader ($issueId) -> Adapter -> onBindViewHolder visibleWebViews=${webViewsByTag.map { it.key }}")
            loadUrl(holder.webView, url)
            holder.noContentText.visibility = View.GONE
        } else {
            holder.noContentText.visibility = View.VISIBLE
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ArticleViewHolder.
        bindWebView(holder as ArticleViewHolder, position)
    }

}
