/*
 * Loads news ticker items for a channel, arranges them for display, and opens a tapped item after
 * checking connectivity and premium access. loadChannelNews fetches items, reorders items with
 * images toward the front, then assigns layout types by position and hands the result to the view.
 * openNewsItem dismisses the view, then either reports being offline or runs the premium check,
 * whose callbacks open the item, show a refusal or request sign-in. Every view call is null-safe,
 * so a detached view simply skips updates.
 */
package app.news

import app.newsticker.NewsTickerItemsWithContentTypes
import app.prefs.AppPreferences
import app.support.UrlHelper
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger
import premium.PremiumContentChecker
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NewsTickerPresenter(
    private val preferencesHelper: AppPreferences,
    private val urlHelper: UrlHelper,
    private val paidContentManager: PremiumContentChecker
) : BasePresenter<NewsTickerView>() {

    /**
     * Layout type depends only on position: on tablets index 0 gets 1, indices 1 and 2 get 2 and
     * the rest get 3; otherwise index 0 gets 1 and all others 2. Five tablet items become 1, 2, 2,
     * 3, 3. Without a view or context, isTablet is null and the phone branch applies.
     */
    private fun assignItemPriorities(newsTickerItemsLoaded: List<NewsTickerItem>) {
        val isTabletResources = this.view?.viewContext?.resources
        val isTablet = isTabletResources?.getBoolean(R.bool.isTablet)

        for (i in newsTickerItemsLoaded.indices) {
            val newsTickerItem = newsTickerItemsLoaded[i]

            if (isTablet == true) {
                when (i) {
                    0 -> newsTickerItem.layoutType = 1
                    1, 2 -> newsTickerItem.layoutType = 2
                    else -> newsTickerItem.layoutType = 3
                }
            } else {
                if (i == 0) {
                    newsTickerItem.layoutType = 1
                } else {
                    newsTickerItem.layoutType = 2
                }
            }
        }
    }

    private fun moveImagesToFront(newsTickerItemsLoaded: List<NewsTickerItem>) {
        // The i-th imaged item fills the i-th empty slot; the list is swapped in place, so it must
        // be mutable at runtime.
        val itemsWithImages = newsTickerItemsLoaded.filter { item -> item.imageUrl.isNotEmpty() }

        // Example on a tablet with [plain, A, B]: index 0 swaps with A giving [A, plain, B], index
        // 1 swaps with B giving [A, B, plain], and index 2 breaks because only two items have
        // images.
        for (i in 0..2) { // Only reorder the first three items at most
            if (i < newsTickerItemsLoaded.size && i < itemsWithImages.size) {
                if (newsTickerItemsLoaded[i].imageUrl.isEmpty()) {
                    // Swap empty item with an item having an image (only for empty ones)
                    val swapIdx = newsTickerItemsLoaded.indexOf(itemsWithImages[i])
                    Logger.debug("NewsTicker -> orderItemsWithImagesToFront swap pos=$i with pos=$swapIdx")
                    Collections.swap(newsTickerItemsLoaded, i, swapIdx)
                }
            } else {
                break
            }

            // Also break on portables after first substitution/swap attempt.
            val isTabletResources = this.view?.viewContext?.resources
            // A null view makes this comparison false, so the loop continues as on a tablet; on
            // phones only index 0 is considered.
            if (isTabletResources?.getBoolean(R.bool.isTablet) == false) {
                Logger.debug("NewsTicker -> orderItemsWithImagesToFront stop after first item on phone")
                break
            }
        }
    }

    /**
     * The view is dismissed before anything else, and every later branch ends by finishing it.
     */
    suspend fun openNewsItem(item: NewsTickerItem, online: Boolean) {
        withContext(Dispatchers.Main) { view?.dismiss() }
        if (!online) {
            withContext(Dispatchers.Main) {
                view?.setStatusColor(R.string.no_internet_connection_no_function)
                view?.finishView()
            }
        } else {
            // The three callbacks handle allowed, not allowed and sign-in required, and each
            // switches to the main dispatcher before touching the view.
            paidContentManager.runPremiumContentCheck2(item.paidContentType,
            {
                withContext(Dispatchers.Main) {
                    view?.openItem(item)
                    view?.finishView()
                }
            },
            { // not allowed
                withContext(Dispatchers.Main) {
                    view?.showMessageRes(R.string.error_premiumcontent_not_allowed)
                    view?.finishView()
                }
            })
            { url, association, pPayWallUrl -> // Run it in main thread
                withContext(Dispatchers.Main) {
                    view?.onSignInRequested(url, association, pPayWallUrl)
                    view?.finishView()
                }
            }
        }
    }

    suspend fun loadChannelNews(newsTickerChannel: NewsTickerChannel) {
        view?.dismiss()
        val result = urlHelper.parseNewsTickerItemsForChannel(newsTickerChannel.link)
        when (result) {
            is RemoteResult.Success -> {
                // The unchecked cast assumes the helper returns a list of ticker items on success.
                @Suppress("UNCHECKED_CAST") val newsTickerItems = result.data as List<NewsTickerItem>
                // Missing stored premium types become an empty set.
                val premiumContentTypes = preferencesHelper.premiumContentTypes ?: setOf()
                val newsTickerItemsWithContentTypes = NewsTickerItemsWithContentTypes(newsTickerItems, premiumContentTypes)
                Logger.debug("NewsTicker -> parseNewsTickerItemsForChannel (" + newsTickerChannel.title +
                        ") successful, No. of channels: " + newsTickerItemsWithContentTypes.newsTickerItems.size +
                        ", premium content types: " + newsTickerItemsWithContentTypes.premiumContentTypes)
                // Reordering must come before assigning priorities, because layout types are bound
                // to final positions.
                moveImagesToFront(newsTickerItemsWithContentTypes.newsTickerItems)
                assignItemPriorities(newsTickerItemsWithContentTypes.newsTickerItems)
                view?.onNewsTickerItemsParsed(newsTickerItemsWithContentTypes)
                view?.finishView()
            }
            is RemoteResult.Failure -> {
                // On failure only the error is logged and the view finished; the view receives no
                // items.
                Logger.error("NewsTicker -> parseNewsTickerItemsForChannel (" + newsTickerChannel.title + ") error " + result.exception.message)
                view?.finishView()
            }
        }
    }
}
