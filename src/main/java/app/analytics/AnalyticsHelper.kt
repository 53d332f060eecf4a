package app.analytics

import android.app.Activity
import android.print.PrintAttributes
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.NewsItem

/** Prints an article of the article reader (its print menu item) and logs ArticlePrint for it. */
class AnalyticsHelper(private val statsManager: StatsManager) {

    /** Keeps the print web view reachable until its page has loaded. */
    private var printWebView: WebView? = null

    /** Loads [url] into a web view of its own and hands it to the system print dialog under [title]. */
    fun print(activity: Activity, title: String?, url: String?, newsItem: NewsItem) {
        if (url == null) return
        val jobName = title ?: newsItem.title ?: activity.title.toString()
        val webView = WebView(activity)
        printWebView = webView
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, loadedUrl: String?) {
                activity.getSystemService(PrintManager::class.java)
                    ?.print(jobName, view.createPrintDocumentAdapter(jobName), PrintAttributes.Builder().build())
            }
        }
        webView.loadUrl(url)
        statsManager.logStatsWrapper(ArticleStatsEvent(StatsEvent.ArticlePrint, newsItem.owningIssueId, articleId = newsItem.id, url = url))
    }
}
