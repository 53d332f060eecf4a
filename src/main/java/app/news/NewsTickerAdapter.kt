/*
 * Shows a newsticker channel as a RecyclerView list in which article rows and banner ad rows are
 * interleaved. setData is the entry point: it merges the channel's items with its ads into one
 * list, builds an index from adapter positions to article-only positions, and triggers a full
 * refresh. getItemViewType and onCreateViewHolder share one code scheme (0, 1 and 2 for article
 * layouts, 3 for ads) that depends on whether the device is a tablet, and onBindViewHolder fills
 * the matching holder. The adapter is also the image-load callback for every article row, and it
 * adjusts that row's image and date view when loading succeeds or fails.
 */
package app.news

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.whitelabel.R
import app.support.DateUtil
import app.support.ImageCacheLoader
import app.support.ImageCacheLoader.ImageLoadCallback
import app.support.ViewHelper
import ads.ActivityRegistrar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * channelTitle is only passed through to banner creation and log messages.
 */
class NewsTickerAdapter(
    private val context: Context,
    private val imageUtil: ImageCacheLoader,
    private val dateUtil: DateUtil,
    private val viewUtil: ViewHelper,
    private val channelTitle: String
) : RecyclerView.Adapter<ViewHolder>(), ImageLoadCallback {

    /**
     * Holds the current rows in display order. setData replaces it as a whole, so the list shows
     * nothing until setData is called.
     */
    private var items: MutableList<ListItem> = mutableListOf()
    /**
     * Optional click handler; when it is null, taps on article rows do nothing.
     */
    private var onItemClick: ((NewsTickerItem) -> Unit)? = null

    /**
     * Read once from resources at construction; it decides both the ad placement rule in mergeAds
     * and the set of view types.
     */
    private var isTablet: Boolean = context.resources.getBoolean(R.bool.isTablet)
    private var isSevenInchTablet: Boolean = context.resources.getBoolean(R.bool.isSevenInchTablet)

    /**
     * Kept so that onBindViewHolder can read the channel's showFreeIcon and showPremiumIcon flags.
     * Before the first setData it is null, and both flags then count as false.
     */
    private var channel: NewsTickerChannel? = null
    /**
     * One drawable instance each for the paid and free icon is created up front and set on every
     * row that shows it.
     */
    private val paidContentIcon = VectorDrawableCompat.create(context.resources, R.drawable.ic_newsticker_paidcontent, null);
    private val freeContentIcon = VectorDrawableCompat.create(context.resources, R.drawable.ic_newsticker_freecontent, null);
    /**
     * paidContentType values listed here get the free icon rather than the paid one; see
     * onBindViewHolder.
     */
    private var premiumContentTypes: Set<String> = setOf()

    /**
     * Ads are inserted in ascending position order into a copy of the article list. insertIndex
     * counts the ads already inserted, so each target is shifted past them, and on phones an ad's
     * position therefore equals the number of articles before it. For example, with ten articles
     * and ads at positions 2 and 5, the first ad goes to index 2 and the second to 5 + 1 = 6, just
     * before the sixth article.
     */
    private fun mergeAds(newsItems: List<NewsTickerItem>, adList: List<NewsTickerAd>): MutableList<ListItem> {
        val ads = adList.sortedWith(AdPositionComparator())
        val merged: MutableList<ListItem> = newsItems.map { NewsItem2(it) }.toMutableList()
        var insertIndex = 0

        if (isTablet) {
            ads.map {
                // Tablet positions 0 and 1 are kept, and any other position p becomes 3p - 3
                // before the insertIndex shift, so p = 2 maps to 3 and p = 4 maps to 9. With ads
                // at 0 and 2, the first lands at index 0 and the second at 3 + 1 = 4.
                val g = if (it.position == 0 || it.position == 1) {
                    it.position
                } else {
                    (it.position - 3) + (it.position * 2)
                }

                Pair(g, it)
            }.forEach { (pos, ad) ->
                val finalPosition = pos + insertIndex
                if (finalPosition >= merged.size) {
                    // Position out of bounds, add to end instead
                    merged.add(AdItem(ad))
                } else {
                    merged.add(finalPosition, AdItem(ad))
                }
                insertIndex++
            }
        } else {
            ads.forEach { ad ->
                val finalPosition = ad.position + insertIndex
                if (finalPosition >= merged.size) {
                    merged.add(AdItem(ad))
                } else {
                    merged.add(finalPosition, AdItem(ad))
                }
                insertIndex++
            }
        }
        return merged
    }

    /**
     * Returns the adapter position of the first article row with this guid, or -1 if none matches;
     * ad rows are never matched.
     */
    fun findPositionByGuid(newsTickerItemGuid: String): Int {
        return items.indexOfFirst { it is NewsItem2 && it.newsTickerItem.guid == newsTickerItemGuid }
    }

    /**
     * Returns null for ad rows and for positions outside the list.
     */
    fun getItemAt(position: Int): NewsTickerItem? {
        val item = items.getOrNull(position)
        return if (item is NewsItem2) item.newsTickerItem else null
    }

    /**
     * Maps the adapter position of each article row to its index among articles only; ad positions
     * have no entry. For rows [article, ad, article] it holds {0 -> 0, 2 -> 1}.
     */
    private var adPositions: Map<Int, Int> = mapOf()

    /**
     * Yields -1 for ad rows and for any position that is not in the map.
     */
    fun getAdPosition(position: Int): Int = adPositions[position] ?: -1

    fun isAdAt(position: Int): Boolean = items.getOrNull(position) is AdItem

    private val adSlots: MutableList<Any> = mutableListOf()

    /**
     * Must be called before anything is shown. items has to be rebuilt before adPositions, which
     * is derived from it, and notifyDataSetChanged redraws every row because no diff is computed.
     */
    fun setData(channel: NewsTickerChannel, premiumContentTypes: Set<String>) {
        adSlots.clear()
        Timber.i("NewsTicker -> setData for ${channel.link}")
        this.premiumContentTypes = premiumContentTypes
        this.channel = channel

        items = mergeAds(channel.newsTickerItemList, channel.ads)
        // Pairs each row with its index, keeps only the article rows, then renumbers them in order
        // so the second value counts articles only.
        adPositions = items.mapIndexed { index, item -> index to item }
            .filter { (_, item) -> item is NewsItem2 }
            .mapIndexed { newIndex, (oldIndex, _) -> oldIndex to newIndex }
            .toMap()

        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((NewsTickerItem) -> Unit)?) {
        onItemClick = listener
    }

    // there are now two phone types and three tablet types
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)

        // The codes returned here must be ones onCreateViewHolder accepts for the same device
        // class. Phones produce only 0, 1 and 3, tablets produce 0, 1, 2 and 3, and an ad is 3 on
        // both.
        return when (items[position]) {
            is AdItem -> 3 // shared ad row for all device types

            is NewsItem2 -> {
                if (isTablet) {
                    // On tablets, layoutType 1 selects the hero layout, 2 selects the second
                    // layout and any other value selects the third.
                    return when ((items[position] as NewsItem2).newsTickerItem.layoutType) {
                        1 -> 0 // Hero
                        2 -> 1 // Second tablet
                        else -> 2 // Third tablet
                    }
                }

                // On phones, every layoutType other than 1 falls back to the second layout.
                if ((items[position] as NewsItem2).newsTickerItem.layoutType == 1) 0 else 1
            }
        }
    }

    /**
     * Only tablet code 0 creates a HeroViewHolder, so lead text is bound only there; the phone
     * hero layout uses a plain ItemViewHolder. An unknown code throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return if (isTablet) {
            when (viewType) {
                0 -> HeroViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_newsticker_hero_tablet, parent, false)
                )
                1 -> ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_newsticker_second_tablet, parent, false)
                )
                2 -> ItemViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_newsticker_third_tablet, parent, false)
                )
                3 -> AdViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_newsticker_ad, parent, false)
                )
                else -> throw IllegalStateException("Unsupported view type")
            }
        } else {
            when (viewType) {
                0 -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_newsticker_hero_phone, parent, false))
                1 -> ItemViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_newsticker_second_phone, parent, false))
                3 -> AdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_newsticker_ad, parent, false))
                else -> throw IllegalStateException("Unsupported view type")
            }
        }
    }

    /**
     * Destroys the banner of a recycled ad row and clears it, so the next bind of that holder
     * creates a fresh banner.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is AdViewHolder) holder.recycle()
    }

    /**
     * Binds by the row's type in items. The casts rely on onCreateViewHolder having created the
     * holder class that matches getItemViewType for this position.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (val item = items[position]) {
            is AdItem -> (holder as AdViewHolder).bind(item.newsTickerAd, position)

            is NewsItem2 -> {
                val holderItem = holder as ItemViewHolder
                val trimmedTitle = item.newsTickerItem.title
                val formattedDate = dateUtil.formatNewsTickerDate(item.newsTickerItem.pubDate)
                val articleImageUrl = item.newsTickerItem.imageUrl

                holderItem.titleView.setText(trimmedTitle)

                // Lead text is shown only when it is non-empty and the device is not a seven-inch
                // tablet.
                if (holderItem is HeroViewHolder) {
                    if (item.newsTickerItem.description.isNotEmpty() && !isSevenInchTablet) {
                        holderItem.leadView.setText(item.newsTickerItem.description)
                        holderItem.leadView.visibility = View.VISIBLE
                    } else {
                        holderItem.leadView.visibility = View.GONE
                    }
                }

                // Every branch sets paidIcon visibility explicitly, because holders are reused and
                // would otherwise keep the previous row's state. A type found in
                // premiumContentTypes shows the free icon under showFreeIcon, any other non-empty
                // type shows the paid icon under showPremiumIcon, and an empty type shows the free
                // icon under showFreeIcon.
                if (item.newsTickerItem.paidContentType.isNotEmpty()) {
                    if (premiumContentTypes.contains(item.newsTickerItem.paidContentType)) {
                        if (channel?.showFreeIcon == true) {
                            holderItem.paidIcon.setImageDrawable(freeContentIcon)
                            holderItem.paidIcon.visibility = View.VISIBLE
                        } else {
                            holderItem.paidIcon.visibility = View.GONE
                        }
                    } else {
                        if (channel?.showPremiumIcon == true) {
                            holderItem.paidIcon.setImageDrawable(paidContentIcon)
                            holderItem.paidIcon.visibility = View.VISIBLE
                        } else {
                            holderItem.paidIcon.visibility = View.GONE
                        }
                    }
                } else {
                    if (channel?.showFreeIcon == true) {
                        holderItem.paidIcon.setImageDrawable(freeContentIcon)
                        holderItem.paidIcon.visibility = View.VISIBLE
                    } else {
                        holderItem.paidIcon.visibility = View.GONE
                    }
                }

                if (item.newsTickerItem.category.isNotEmpty()) {
                    holderItem.categoryView.text = item.newsTickerItem.category
                    holderItem.categoryView.visibility = View.VISIBLE
                } else {
                    holderItem.categoryView.visibility = View.GONE
                }

                // The spacer is hidden only when both the paid type and the category are empty.
                if (item.newsTickerItem.paidContentType.isEmpty() &&
                    item.newsTickerItem.category.isEmpty()
                ) {
                    holderItem.spaceView.visibility = View.GONE
                } else {
                    holderItem.spaceView.visibility = View.VISIBLE
                }

                // A null result from formatNewsTickerDate hides the date.
                if (formattedDate != null) {
                    holderItem.dateView.text = formattedDate
                    holderItem.dateView.visibility = View.VISIBLE
                } else {
                    holderItem.dateView.visibility = View.GONE
                }

                // The adapter itself is passed as the callback, so the result arrives in
                // onImageLoaded or onImageLoadFailed with only the ImageView to identify the row.
                CoroutineScope(Dispatchers.Main).launch {
                    imageUtil.loadImage(holderItem.imageView, articleImageUrl, false, this@NewsTickerAdapter)
                }

                // The listener is replaced on each bind, so it always captures the item now shown
                // in this holder.
                holderItem.itemRoot.setOnClickListener {
                    onItemClick?.invoke(item.newsTickerItem)
                }
            }
        }
    }

    /**
     * On phones, the date view is found through the image's ConstraintLayout parent and its
     * padding is reset. This undoes the bottom padding that a failed load on an earlier row may
     * have left on this reused view.
     */
    override fun onImageLoaded(imageView: ImageView?) {
        Timber.d("onImageLoaded imageView: $imageView")
        imageView?.visibility = View.VISIBLE
        if (!isTablet) {
            (imageView?.parent as? ConstraintLayout)?.findViewById<TextView>(R.id.newsticker_item_date)?.setPadding(0, 0, 0, 0)
        }
    }

    override fun  onImageLoadFailed(imageView: ImageView?) {
        Timber.w("onImageLoadFailed imageView: $imageView")

        // Tablets keep the image slot and fill it with a fallback colour; phones hide the image
        // and give the date 12dp of bottom padding instead.
        if (isTablet) {
            imageView?.setBackgroundColor(ContextCompat.getColor(context, R.color.newsticker_list_image_view_fallback_color))
        } else {
            imageView?.visibility = View.GONE

            (imageView?.parent as ConstraintLayout).findViewById<TextView>(R.id.newsticker_item_date)?.setPadding(
                0,
                0,
                0,
                viewUtil.dpToPx(12f)
            )
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Looks up the child views shared by all article layouts, so every layout inflated for it
     * needs all of these IDs.
     */
    private open class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
        val itemRoot: ConstraintLayout = itemView.findViewById(R.id.newsticker_item_root)
        val titleView: TextView = itemView.findViewById(R.id.newsticker_item_title)
        val categoryView: TextView = itemView.findViewById(R.id.newsticker_item_category)
        val dateView: TextView = itemView.findViewById(R.id.newsticker_item_date)
        val paidIcon: ImageView = itemView.findViewById(R.id.newsticker_item_paidcontent_icon)
        val imageView: ImageView = itemView.findViewById(R.id.newsticker_item_image)
        val spaceView: Space = itemView.findViewById(R.id.newsticker_space)
    }

    /**
     * Used only for the tablet hero layout, which adds a lead text view.
     */
    private class HeroViewHolder(itemView: View) : ItemViewHolder(itemView) {
        val leadView: TextView = itemView.findViewById(R.id.newsticker_item_lead)
    }

    /**
     * Declared inner so it can use the adapter's context, viewUtil and channelTitle. Each holder
     * owns at most one banner view at a time.
     */
    private inner class AdViewHolder(itemView: View) : ViewHolder(itemView) {
        private val container: FrameLayout = itemView.findViewById(R.id.newsticker_item_ad_root)
        private val adSlotId = viewUtil.getScreenSize(context)[0]
        /**
         * adHeight is the first value from getScreenSize converted with pxToDp, and it is passed
         * to createBannerView.
         */
        private val adHeight = viewUtil.pxToDp(adSlotId.toFloat()).toInt()
        private var adView: View? = null

        /**
         * Clears the container first so a banner is never added twice, then sizes the container to
         * the ad's height converted from dp to px. A banner is created only when the holder has
         * none, and if creation returns null the row stays empty.
         */
        fun bind(newsTickerAd: NewsTickerAd, position: Int) {
            Timber.d("MobileAds ->  NewsTickerBanner (pos=$position, $channelTitle) -> bind")

            container.removeAllViews()
            val containerLayoutParams = container.layoutParams
            containerLayoutParams.height = viewUtil.dpToPx(newsTickerAd.height.toFloat())

            if (adView == null) {
                adView = ActivityRegistrar.createBannerView(context, adHeight, newsTickerAd.height, position, newsTickerAd.adUnitId, channelTitle)
            }
            if (adView != null) container.addView(adView)
        }

        /**
         * Called from onViewRecycled; afterwards adView is null, so the next bind creates a new
         * banner.
         */
        fun recycle() {
            Timber.d("MobileAds ->  NewsTickerBanner -> recycle AdViewHolder ${adView?.tag}")
            if (adView != null)
                ActivityRegistrar.destroyBannerView(adView!!)

            adView = null
        }
    }

    companion object
}
