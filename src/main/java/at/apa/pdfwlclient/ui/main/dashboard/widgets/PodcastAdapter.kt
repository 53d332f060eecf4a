/*
 * Shows podcast entries in a RecyclerView, one row each with a title-and-date caption, a remote
 * image loaded through Glide and a click that hands the entry to onItemClick. setItems replaces
 * the whole backing list and rebinds every row, while updateFirstItemTitle swaps one entry for a
 * copy with a new title and notifies with the private TitleUpdate marker. The payload-aware
 * onBindViewHolder then rewrites only the caption and leaves the image and layout alone. The
 * compact flag, fixed at construction, chooses between stretching the image over the whole row
 * with tighter text padding and clipping the image to its outline.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.support.ContextHelper
import app.support.ViewHelper
import app.ui.binding.PodcastItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger
import podcast.PodcastItem as Podcast

class PodcastAdapter(

    val compact: Boolean,
    private val viewUtil: ViewHelper,
    val onItemClick: (Podcast) -> Unit
) : RecyclerView.Adapter<PodcastAdapter.PodcastViewHolder>() {
    /**
     * Holds the very list passed to setItems, not a copy, so updateFirstItemTitle writes into the
     * caller's list too.
     */
    private var items: MutableList<Podcast> = mutableListOf()
    /**
     * Singleton payload marker; the payload overload of onBindViewHolder recognises it with an
     * is-check.
     */
    private object TitleUpdate

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(
        holder: PodcastViewHolder,
        position: Int
    ) {
        holder.bindItem(position, items[position])
    }

    override fun onBindViewHolder(
        holder: PodcastViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the base implementation falls through to the two-argument
        // onBindViewHolder, which does a full bind.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Changes can be merged, so several payloads may arrive; each TitleUpdate just
            // rewrites the same caption, and any other payload type is ignored.
            for (payload in payloads) {
                if (payload is TitleUpdate){
                    holder.setTitleAndDate(position, items[position])
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PodcastViewHolder {
        val binding = PodcastItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PodcastViewHolder(binding)
    }

    /**
     * A position equal to or past the end of the list is ignored and nothing is notified; for
     * example, with three items, position 3 does nothing.
     */
    fun updateFirstItemTitle(position: Int, titleOfFirstItem: String) {
        Logger.instance.debug("PodcastViewPagerAdapter -> addTitleOfFirstItemToModel -> position=$position, titleOfFirstItem=$titleOfFirstItem")
        // Check if the list is not empty and the index is within bounds
        if (items.isNotEmpty() && position < items.size) {
            val currentItem = items[position]
            // Create a new Podcast object with the updated title
            val updatedItem = currentItem.copy(title = titleOfFirstItem)
            // Replace the existing item with the updated one
            items[position] = updatedItem
            // Notify the adapter that the item has changed, and provide a payload
            notifyItemChanged(position, TitleUpdate)
        }
    }

    fun isListEmpty(): Boolean {
        return items.isEmpty()
    }

    fun setItems(list: MutableList<Podcast>) {
        this.items = list
        // No payload is given, so every visible row goes through the full bindItem path again.
        notifyDataSetChanged()
    }

    inner class PodcastViewHolder(
        val binding: PodcastItemBinding
    ) : RecyclerView.ViewHolder(
        binding.rootLayout
    ) {
        /**
         * Sets the caption first, then the layout chosen by compact, then the image load and
         * finally the click listener.
         */
        fun bindItem(position: Int, podcast: Podcast) {
            setTitleAndDate(position, podcast)
            if (compact) {
                // Assumes the image's direct parent is a ConstraintLayout; any other parent makes
                // this cast throw.
                val rootLayout = binding.image.parent as ConstraintLayout

                // Cloning first keeps all the layout's other constraints; the four zero-margin
                // connections then pin the image to every edge of the parent.
                val set = ConstraintSet()
                set.clone(rootLayout)
                set.connect(
                    binding.image.id,
                    ConstraintSet.TOP,
                    rootLayout.id,
                    ConstraintSet.TOP,
                    0
                )
                set.connect(
                    binding.image.id,
                    ConstraintSet.BOTTOM,
                    rootLayout.id,
                    ConstraintSet.BOTTOM,
                    0
                )
                set.connect(
                    binding.image.id,
                    ConstraintSet.RIGHT,
                    rootLayout.id,
                    ConstraintSet.RIGHT,
                    0
                )
                set.connect(
                    binding.image.id,
                    ConstraintSet.LEFT,
                    rootLayout.id,
                    ConstraintSet.LEFT,
                    0
                )
                set.applyTo(rootLayout)


                // The image's margins are zeroed so that it fills the row from edge to edge.
                val layoutParams =
                    (binding.image.layoutParams as ConstraintLayout.LayoutParams)
                layoutParams.setMargins(0, 0, 0, 0)
                binding.image.layoutParams = layoutParams
                // Padding is 12dp left and right, 4dp top and 30dp bottom, each converted to
                // pixels through viewUtil.dpToPx.
                binding.text.setPadding(
                    viewUtil.dpToPx(12f), viewUtil.dpToPx(4f), viewUtil.dpToPx(
                        12f
                    ), viewUtil.dpToPx(30f)
                )
            } else {
                binding.image.clipToOutline = true
            }



            // An empty URL shows the noImage placeholder and starts no load.
            if (podcast.imageUrl.isNotEmpty()) {
                // When the context is not fit for Glide, no load starts and the image and
                // placeholder keep their previous state.
                if (ContextHelper.isValidContextForGlide(binding.image.context)) {
                    Glide.with(binding.image.context)
                        .load(podcast.imageUrl.trim())
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                Logger.instance.error("Rss Image onLoadFailed")
                                binding.noImage.visibility = View.VISIBLE
                                // Returning false lets Glide carry on with its default handling of
                                // the target.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                binding.noImage.visibility = View.INVISIBLE
                                return false
                            }

                        })
                        .into(binding.image)

                }
            } else
                binding.noImage.visibility = View.VISIBLE
            // The listener is set again on each bind, so a click always reports the podcast last
            // bound to this holder.
            binding.rootLayout.setOnClickListener {
                onItemClick(podcast)
            }
        }

        // Shows the title followed by the trimmed date
        fun setTitleAndDate(position: Int, podcast: Podcast){
            // The caption is the title, a space and the trimmed date; for example, title "News"
            // with date " x " gives "News x".
            val title = podcast.title
            val date = podcast.date.trim()
            binding.text.text = "${title} ${date}"
        }
    }


}
