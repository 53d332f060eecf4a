/*
 * Intercepts every URL an article WebView tries to load and turns custom "MPS." scheme links and
 * mailto links into app actions. It also shows or hides the page to match the dark-mode
 * preference, and applies the stored text size once a page finishes. shouldOverrideUrlLoading
 * matches each URL by prefix and routes it. Most routes go to the callback set through
 * setCustomWebViewCallback, which scrolls, opens slideshows or handles add-ons. Link routes go to
 * UrlHelper, whose completion lambdas log stats events built from the callback's current news
 * item. Until a callback is set, every callback-driven action is silently skipped.
 */
package app.article

import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.prefs.AppPreferences
import app.stats.wrapper.ArticleStatsEvent
import app.stats.wrapper.StatsManager
import app.support.UrlHelper
import app.support.logDebug
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.AddOn
import timber.log.Timber

class ArticleWebViewClient(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val statsManager: StatsManager,
    private val urlHelper: UrlHelper
) : WebViewClient() {

    /**
     * Nullable until setCustomWebViewCallback runs, so every use goes through a null check and
     * does nothing while unset.
     */
    private var callback: CustomWebViewCallback? = null

    fun setCustomWebViewCallback(customWebViewCallback: CustomWebViewCallback) {
        this.callback = customWebViewCallback
    }

    private fun navigateToArticle(url: String) {
        callback?.let {
            val s = url.replace("MPS.gotoarticle://", "", true)
            it.scrollToNewsItem(s)
        }
    }

    private fun openMailto(url: String) {
        val mailTo = MailTo.parse(url)
        // ACTION_SEND with the message/rfc822 type offers email-capable apps, filled from the
        // parsed recipient, subject, cc and body.
        val i = Intent(Intent.ACTION_SEND)
        i.type = "message/rfc822"
        i.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
        i.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
        i.putExtra(Intent.EXTRA_CC, mailTo.cc)
        i.putExtra(Intent.EXTRA_TEXT, mailTo.body)
        context.startActivity(i)
    }

    private fun handleMpsAddon(url: String) {
        val addon = findAddOn(url.replaceFirst("MPS.addon://", "", true))
        if (addon != null) {
            dispatchAddOn(addon, url)
        } else {
            Timber.w("ArticleReader -> handleMpsAddon -> parseAddon for $url returned null")
        }
    }

    private fun openLinkExternal(url: String) {
        urlHelper.openExternalUrl(context, url) {
            // The companion-object tracker needs this client passed explicitly to reach the
            // callback and statsManager. It logs whatever string UrlHelper hands back.
            trackExternalLink(this, it)
        }
    }

    private fun openLinkInternal(url: String, simple: Boolean) {
        urlHelper.openInternalUrlInInAppBrowser(
            context,
            url,
            simple,
        ) { trackInternalLink(this, it) }
    }

    private fun openSection(url: String) {
        callback?.let {
            it.scrollToOwnerId(url.replace("MPS.gotosection://", "", true))
        }
    }

    private fun showSlideshow(url: String) {
        try {
            // A local copy lets the null check smart-cast the mutable field.
            val callback = callback
            val images = Uri.parse(url).getQueryParameter("images")
            if (callback != null && images != null) {
                // All whitespace is removed before splitting, so "a.jpg, b.jpg" becomes ["a.jpg",
                // "b.jpg"].
                val imgs = images.filterNot { it.isWhitespace() }
                val imagePaths = imgs.split(",")
                if (imagePaths.isNotEmpty()) {
                    val positionParam = Uri.parse(url).getQueryParameter("position")
                    // A missing position becomes -1. A non-numeric one throws
                    // NumberFormatException, which propagates because the catch below rethrows
                    // everything.
                    callback.openSlideshow(positionParam?.toInt() ?: -1, imagePaths)
                } else {
                    Timber.w("ArticleReader -> handleMpsOpenSlideshow -> imagePaths is empty")
                }
            }
        } catch (t: Throwable) {
            throw t
        }
    }

    override fun onPageCommitVisible(view: WebView?, url: String?) {
        super.onPageCommitVisible(view, url)

        url?.let { urlStr ->
            val darkStartIndex = urlStr.indexOf("dark=")
            if (darkStartIndex != -1) {
                // The slice runs from the first "dark=" to the end, so "...?dark=true&x=1" leaves
                // "true&x=1", hence the startsWith checks.
                val darkSubString = urlStr.substring(darkStartIndex)
                val booleanString = darkSubString.replace("dark=", "")
                Timber.v(
                    "ArticleReader -> onPageCommitVisible: %s, booleanValue=%s, url=%s",
                    view?.tag,
                    booleanString,
                    urlStr
                )

                // The page is shown only when the URL flag matches the dark-mode preference. For
                // example, with the preference on and "dark=false" it becomes invisible. URLs
                // without "dark=" leave visibility unchanged.
                if (preferencesHelper.getArticleReaderDarkMode()
                    && booleanString.startsWith("true")
                ) {
                    view?.visibility = View.VISIBLE
                } else if (!preferencesHelper.getArticleReaderDarkMode()
                    && booleanString.startsWith("false")
                ) {
                    view?.visibility = View.VISIBLE
                } else {
                    view?.visibility = View.INVISIBLE
                }
            }
        }

    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        Timber.d("ArticleReader -> onPageFinished: %s, %s", view.tag, url)

        // 100 is skipped. Any other size is pushed into the page by calling its setFontSize
        // JavaScript function.
        if (preferencesHelper.htmlreaderCurrentTextSize != 100) {
            view.loadUrl("javascript:setFontSize(${preferencesHelper.htmlreaderCurrentTextSize})")
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

        // Null requests or URLs do nothing. A URL that matches no prefix falls through all
        // branches and is ignored.
        request?.url?.toString()?.also { url ->

            Timber.logDebug("ArticleReader -> shouldOverrideUrlLoading: ${view?.tag}, $url")

            when {
                urlHelper.hasPrefix(url, "MPS.gotoarticle://") -> {
                    navigateToArticle(url)
                }

                urlHelper.hasPrefix(url, "MPS.gotofirstarticle://") -> {
                    callback?.scrollToTop()
                }

                urlHelper.hasPrefix(url, "MPS.gotolastarticle://") -> {
                    callback?.scrollToLastPage()
                }

                urlHelper.hasPrefix(url, "MPS.gotonextarticle://") -> {
                    callback?.scrollToNextPage()
                }

                urlHelper.hasPrefix(url, "MPS.gotopreviousarticle://") -> {
                    callback?.scrollToPreviousPage()
                }

                // open section
                urlHelper.hasPrefix(url, "MPS.gotosection://") -> {
                    openSection(url)
                }

                // open a external url
                urlHelper.hasPrefix(url, "MPS.openLinkExternal://") -> {
                    // The whole URL, prefix included, is handed to UrlHelper.
                    openLinkExternal(url)
                }

                // open a internal url
                urlHelper.hasPrefix(url, "MPS.openLinkInternal://") -> {
                    openLinkInternal(url, false)
                }

                urlHelper.hasPrefix(url, "MPS.openLinkInternalSimple://") -> {
                    openLinkInternal(url, true)
                }

                urlHelper.hasPrefix(url, "MPS.addon://") -> {
                    handleMpsAddon(url)
                }

                urlHelper.hasPrefix(url, "MPS.showSlideshow://") -> {
                    showSlideshow(url)
                }

                urlHelper.hasPrefix(url, "mailto:") -> {
                    openMailto(url)
                }
            }
        }
        // Returning true for every URL means the WebView itself never navigates, whether or not a
        // branch handled the URL.
        return true
    }

    private fun findAddOn(addonUrl: String): AddOn? {
        return try {
            var addon: String
            // Everything from the first "#" is dropped, so "a1#3" searches for the add-on id "a1".
            if (addonUrl.contains("#")) {
                addon = addonUrl.substring(
                    0,
                    addonUrl.indexOf("#")
                )
            } else {
                addon = addonUrl
            }
            // Yields null if the callback, its current news item or its add-on list is null, or if
            // no id matches.
            callback?.currentNewsItem?.addOnList?.find { it.addonId == addon }
        } catch (e: Exception) {
            Timber.e(e, "Exception getting Addon: ${e.message}")
            // Any exception is logged and turned into null, which handleMpsAddon reports as a
            // warning.
            null
        }
    }

    private fun dispatchAddOn(addon: AddOn, url: String) {
        // Types outside the four listed are ignored.
        when (addon.type) {
            "slideshow" -> {
                var slideshowNumber = -1
                if (url.contains("#")) {
                    // cut the slide number parameter out of the url and then convert it to
                    // integer. if it fails, we use "-1" as the initial value
                    val startIndex = url.indexOf("#") + 1
                    try {
                        slideshowNumber = url.substring(startIndex).toInt()
                    } catch (e: NumberFormatException) {
                        Timber.w("slideshowNumber: NumberFormatException")
                    }
                }
                Timber.d("Slideshow -> url: $url, position: $slideshowNumber")
                callback?.openSlideshowAddon(slideshowNumber, addon)
            }

            "video" -> {
                callback?.startVideoActivity(addon)
            }

            "articleLink" -> {
                callback?.openArticleLinkAddon(addon)
            }

            "weblink" -> {
                callback?.openLinkAddon(addon)
            }
        }
    }

    companion object {

        private fun trackExternalLink(webWrapper: ArticleWebViewClient, url: String) {
            // An event is logged only when both the callback and its current news item exist.
            // Inside apply, owningIssueId and id come from that news item.
            webWrapper.callback?.apply {
                currentNewsItem?.apply {
                    webWrapper.statsManager.logStatsWrapper(
                        ArticleStatsEvent(
                            StatsEvent.ArticleOpenLinkExternal,
                            owningIssueId,
                            url = url,
                            articleId = id
                        )
                    )
                }
            }
        }

        private fun trackInternalLink(webWrapper: ArticleWebViewClient, articleId: String) {
            webWrapper.callback?.apply {
                currentNewsItem?.apply {
                    // The string UrlHelper passes back, here named articleId, is sent as the event
                    // url, while the news item's id is sent as articleId.
                    webWrapper.statsManager.logStatsWrapper(
                        ArticleStatsEvent(
                            StatsEvent.ArticleOpenLinkInternal,
                            owningIssueId,
                            articleId = id,
                            url = articleId
                        )
                    )
                }
            }
        }
    }
}
