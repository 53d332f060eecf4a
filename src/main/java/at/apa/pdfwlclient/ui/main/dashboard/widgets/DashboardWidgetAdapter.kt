/*
 * Shows a list of VideoItem entries as RecyclerView cards, each with a title, an optional image
 * and a tap callback. setItems replaces the whole list and redraws every row. onCreateViewHolder
 * inflates VideocastItemBinding and gives the shared click callback to each WidgetViewHolder.
 * onBindViewHolder calls bind first, then applyPadding when hasPadding is set, with insets
 * converted through viewUtil.dpToPx. bind either loads the image through Glide or clears it, and a
 * Glide listener shows or hides the no-image placeholder depending on the load outcome.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.VideocastItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger
import videocast.VideoItem
import app.support.ViewHelper

class DashboardWidgetAdapter(
    private val hasPadding: Boolean,
    private val viewUtil: ViewHelper,
    private val onItemClick: (VideoItem) -> Unit
) : RecyclerView.Adapter<DashboardWidgetAdapter.WidgetViewHolder>() {

    /**
     * Replaced as a whole by setItems and never edited in place; it starts empty, so getItemCount
     * is zero until the first call.
     */
    private var items = emptyList<VideoItem>()

    fun isEmpty() = items.isEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return WidgetViewHolder(VideocastItemBinding.inflate(inflater, parent, false), onItemClick)
    }

    /**
     * Keeps the caller's list reference as given; notifyDataSetChanged rebinds every row because
     * no per-item diff is computed.
     */
    fun setItems(newItems: List<VideoItem>) {
        this.items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        holder.bind(items[position])
        // Padding is applied after bind on every bind, so a recycled holder gets it again; the
        // array order is left, top, right, bottom as View.setPadding reads it, here 12, 4, 12 and
        // 30 dp before conversion.
        if (hasPadding) {
            holder.applyPadding(
                intArrayOf(
                    viewUtil.dpToPx(12f),
                    viewUtil.dpToPx(4f),
                    viewUtil.dpToPx(12f),
                    viewUtil.dpToPx(30f)
                )
            )
        }
    }

    /**
     * Holds one inflated card; the click callback is fixed when the holder is created, while bind
     * registers a new listener that captures the current item each time.
     */
    class WidgetViewHolder(
        private val binding: VideocastItemBinding,
        private val onItemClick: (VideoItem) -> Unit
    ) : RecyclerView.ViewHolder(binding.videocastItem) {
        fun bind(item: VideoItem) {
            binding.widgetVideocastText.text = item.title.orEmpty()

            binding.videocastItem.setOnClickListener {
                onItemClick.invoke(item)
            }

            // A null or empty URL cancels any Glide request still pending on this recycled view,
            // so an older load cannot fill it later, then blanks the image and shows the
            // placeholder.
            if (item.imageUrl.isNullOrEmpty()) {
                Glide.with(binding.widgetVideocastImage.context).clear(binding.widgetVideocastImage)
                binding.widgetVideocastImage.setImageDrawable(null)
                binding.widgetVideocastNoimage.visibility = View.VISIBLE
            } else {
                loadImage(item.imageUrl)
            }

            binding.widgetVideocastImage.clipToOutline = true
        }

        fun applyPadding(paddingValues: IntArray) {
            // Pins the image to all four edges of its parent with zero offsets so it fills the
            // parent; the parent must be a ConstraintLayout or this cast throws.
            val constraintLayout = binding.widgetVideocastImage.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(
                binding.widgetVideocastImage.id,
                ConstraintSet.TOP,
                constraintLayout.id,
                ConstraintSet.TOP,
                0
            )
            constraintSet.connect(
                binding.widgetVideocastImage.id,
                ConstraintSet.BOTTOM,
                constraintLayout.id,
                ConstraintSet.BOTTOM,
                0
            )

            constraintSet.connect(
                binding.widgetVideocastImage.id,
                ConstraintSet.RIGHT,
                constraintLayout.id,
                ConstraintSet.RIGHT,
                0
            )
            constraintSet.connect(
                binding.widgetVideocastImage.id,
                ConstraintSet.LEFT,
                constraintLayout.id,
                ConstraintSet.LEFT,
                0
            )
            constraintSet.applyTo(constraintLayout)

            // Zeroes the image's layout margins so the edge pins leave no gap around it.
            val titleLP = binding.widgetVideocastImage.layoutParams as ConstraintLayout.LayoutParams
            titleLP.setMargins(0, 0, 0, 0)
            binding.widgetVideocastImage.layoutParams = titleLP

            binding.widgetVideocastText.setPadding(
                paddingValues[0],
                paddingValues[1],
                paddingValues[2],
                paddingValues[3]
            )
        }

        /**
         * Trims surrounding whitespace from the URL before loading; both listener methods return
         * false, so Glide still handles the view on success or failure, and the listener only
         * toggles the placeholder, visible on failure and invisible once a drawable is ready.
         */
        private fun loadImage(imageUrl: String) {
            Glide.with(binding.widgetVideocastImage.context)
                .load(imageUrl.trim())
                .listener(object : RequestListener<Drawable?> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        Logger.warn("Rss Image onLoadFailed")
                        binding.widgetVideocastNoimage.visibility = View.VISIBLE
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        binding.widgetVideocastNoimage.visibility = View.INVISIBLE
                        return false
                    }
                })
                .into(binding.widgetVideocastImage)
        }
    }
}
