/*
 * Shows live video tiles in a RecyclerView. Each row gets a title, a thumbnail loaded with Glide,
 * and a status badge whose text, color and icon depend on whether the item counts as live right
 * now or is only planned. setItems replaces the whole list and redraws every row. onBindViewHolder
 * goes through bindItem, which fills the row and then, if the adapter was built with applyPadding,
 * stretches the thumbnail to its parent and pads the text wrapper. A tap on a row's container
 * passes that row's item to the onItemClick callback given to the adapter.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.support.isToday
import app.support.isWithinRange
import app.support.ViewHelper
import app.ui.binding.LiveVideoItemBinding
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import liveVideo.LiveVideoItem
import logging.Logger
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/**
 * applyPadding is fixed for the adapter's lifetime, so every row is laid out the same way;
 * viewUtil is only used to turn the padding's dp values into pixels.
 */
class LiveVideoAdapter(private val applyPadding: Boolean,
                       private val viewUtil: ViewHelper,
                       private val onItemClick: (LiveVideoItem) -> Unit) : RecyclerView.Adapter<LiveVideoAdapter.LiveVideoViewHolder>() {

    class LiveVideoViewHolder(private val binding: LiveVideoItemBinding,
                              private val onItemClick: (LiveVideoItem) -> Unit) : RecyclerView.ViewHolder(binding.liveVideoContainer) {
        /**
         * Passes the bound item to the holder's callback, which is the adapter's onItemClick
         * handed over in onCreateViewHolder.
         */
        private fun _handleClick(holder: LiveVideoViewHolder, item: LiveVideoItem, view: View) {
            val action = holder.onItemClick

            action(item)
        }

        /**
         * The URL is trimmed before loading. Both listener callbacks return false, so Glide still
         * does its normal work on the target. The listener only toggles the no-image view: VISIBLE
         * on failure, INVISIBLE on success, which hides it but keeps its layout space.
         */
        private fun loadImage(url: String) {
            Glide
                .with(binding.widgetLiveVideoThumbnail.context)
                .load(url.trim())
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.warn("LiveVideoViewHolder -> loadImage onLoadFailed")
                        binding.widgetLiveVideoNoimage.visibility = View.VISIBLE

                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.widgetLiveVideoNoimage.visibility = View.INVISIBLE

                        return false
                    }
                })
                .into(binding.widgetLiveVideoThumbnail)
        }

        /**
         * Picks one of three texts. The item is "live" if isOnline is set or now falls within the
         * planned online/offline window. Otherwise, if the start is later today, only its time is
         * shown: at 14:00 with a start of 18:30 today, the short string gets "18:30". Any other
         * case uses the long string, whose weekday comes from the default locale. For example, a
         * start earlier today that is no longer live takes the long form.
         */
        private fun formatStatus(item: LiveVideoItem): String {
            val now = ZonedDateTime.now()

            val isWithinLiveDate = now.isWithinRange(item.plannedOnlineDate, item.plannedOfflineDate)

            if (item.isOnline || isWithinLiveDate) {
                return ContextCompat.getString(binding.liveVideoContainer.context, R.string.live_video_status_live)
            }

            val plannedOnline: ZonedDateTime? = item.plannedOnlineDate

            if ((plannedOnline != null) && plannedOnline.isToday && plannedOnline.isAfter(ZonedDateTime.now())) {
                val time = plannedOnline.format(DateTimeFormatter.ofPattern("HH:mm"))

                return binding.liveVideoContainer.context.getString(R.string.live_video_status_planned_short, time)
            }

            val time = plannedOnline?.format(DateTimeFormatter.ofPattern("HH:mm"))
            val date = item.plannedOnlineDate?.format(DateTimeFormatter.ofPattern("EEEE, dd.MM.yy"))

            return binding.liveVideoContainer.context.getString(R.string.live_video_status_planned_long, date, time);
        }

        /**
         * Uses the same live test as formatStatus, so the badge color and icon always match its
         * text. The planned style is the default. The color comes back as a resolved color int,
         * and the drawable may be null.
         */
        private fun resolveStatusStyle(item: LiveVideoItem): Pair<Int, Drawable?> {
            var statusColor: Int = R.color.dashboard_widget_live_video_status_planned
            var statusIcon: Int = R.drawable.ic_live_video_status_planned

            val now = ZonedDateTime.now()
            val isWithinLiveDate = now.isWithinRange(item.plannedOnlineDate, item.plannedOfflineDate)

            if (item.isOnline || isWithinLiveDate) {
                statusColor = R.color.dashboard_widget_live_video_status_live
                statusIcon = R.drawable.ic_live_video_status_live
            }

            return Pair(
                ContextCompat.getColor(binding.liveVideoContainer.context, statusColor),
                ContextCompat.getDrawable(binding.liveVideoContainer.context, statusIcon),
            )
        }

        /**
         * Rows are recycled, so every view is set on each bind. An empty title blanks the text,
         * and the click listener is replaced so that it captures the current item.
         */
        fun bind(liveVideoItem: LiveVideoItem) {
            // Part title
            if (!liveVideoItem.videoTitle.isNullOrEmpty()) {
                binding.widgetLiveVideoText.text = liveVideoItem.videoTitle
            } else {
                binding.widgetLiveVideoText.text = ""
            }

            binding.liveVideoContainer.setOnClickListener { v -> _handleClick(this, liveVideoItem, v) }

            // Image
            if (!liveVideoItem.thumbnailUrl.isNullOrEmpty()) {
                loadImage(liveVideoItem.thumbnailUrl)
            } else {
                // Clearing the Glide request on the view stops a pending load from an earlier item
                // from landing in this recycled row.
                Glide.with(binding.widgetLiveVideoThumbnail.context).clear(binding.widgetLiveVideoThumbnail)
                binding.widgetLiveVideoNoimage.visibility = View.VISIBLE
            }
            binding.widgetLiveVideoThumbnail.clipToOutline = true

            val (color, icon) = resolveStatusStyle(liveVideoItem)
            val status = formatStatus(liveVideoItem)

            // Style status
            (binding.liveVideoStatus.background.mutate() as GradientDrawable).setStroke(4, color)

            // Set content
            binding.liveVideoStatusText.text = status
            binding.liveVideoStatusText.setTextColor(color)

            binding.liveVideoStatusIcon.setImageDrawable(icon)
            // The icon is tinted with the same color as the stroke and the text.
            binding.liveVideoStatusIcon.drawable.setTint(color)
        }

        /**
         * Attaches all four sides of the thumbnail to its parent with zero margins, then also
         * zeroes its layout margins, so it fills the parent. The parent must be a
         * ConstraintLayout. paddingValues is read as left, top, right, bottom and needs at least
         * four entries.
         */
        fun applyPadding(paddingValues: IntArray) {
            val parent = binding.widgetLiveVideoThumbnail.parent as ConstraintLayout
            val set = ConstraintSet()

            set.clone(parent)

            set.connect(binding.widgetLiveVideoThumbnail.id, ConstraintSet.TOP, parent.id, ConstraintSet.TOP, 0)
            set.connect(binding.widgetLiveVideoThumbnail.id, ConstraintSet.BOTTOM, parent.id, ConstraintSet.BOTTOM, 0)
            set.connect(binding.widgetLiveVideoThumbnail.id, ConstraintSet.RIGHT, parent.id, ConstraintSet.RIGHT, 0)
            set.connect(binding.widgetLiveVideoThumbnail.id, ConstraintSet.LEFT, parent.id, ConstraintSet.LEFT, 0)

            set.applyTo(parent)

            val p = binding.widgetLiveVideoThumbnail.layoutParams as ConstraintLayout.LayoutParams
            p.setMargins(0, 0, 0, 0)
            binding.widgetLiveVideoThumbnail.layoutParams = p

            binding.widgetLiveVideoTextWrapper.setPadding(
                paddingValues[0],
                paddingValues[1],
                paddingValues[2],
                paddingValues[3]
            )
        }
    }

    /**
     * Replaced as a whole by setItems, never edited in place.
     */
    private var items = emptyList<LiveVideoItem>()

    val isEmpty: Boolean
        get() = items.isEmpty()

    /**
     * With padding on, the text wrapper gets 12, 4, 12 and 30 dp (left, top, right, bottom),
     * converted to pixels on each bind.
     */
    fun bindItem(holder: LiveVideoViewHolder, position: Int) {
        holder.bind(items[position])

        if (applyPadding) {
            holder.applyPadding(intArrayOf(
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(4f),
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(30f),
            ))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LiveVideoViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row view itself.
        val binding = LiveVideoItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return LiveVideoViewHolder(binding, onItemClick)
    }

    /**
     * The given list is stored by reference. notifyDataSetChanged rebinds every visible row, since
     * no item-level diff is made.
     */
    fun setItems(items: List<LiveVideoItem>) {
        this.items = items

        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: LiveVideoViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
