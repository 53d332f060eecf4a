/*
 * Displays RSS articles in a RecyclerView, one row each with a title, a remote image and a click
 * callback. All binding happens in onBindViewHolder on a plain ViewHolder. RssImageListener
 * reports each image load result by toggling the row's noImage placeholder. setItems swaps the
 * list reference and forces a full rebind. The compact flag chooses between an edge-to-edge image
 * with extra bottom text padding and an image clipped to its outline.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.support.ViewHelper
import app.ui.binding.RssfeedItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger
import rss.RssArticle

class RssItemAdapter(
    private val compact: Boolean,
    private val viewUtil: ViewHelper,
    private val onItemClick: (RssArticle) -> Unit
) : RecyclerView.Adapter<RssItemAdapter.RssItemViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private var items: List<RssArticle> = emptyList()

    override fun onBindViewHolder(
        holder: RssItemViewHolder,
        position: Int
    ) {
        val article = items[position]

        // A null or empty title clears the text view.
        if (!article.title.isNullOrEmpty()) {
            holder.binding.text.text = article.title
        } else {
            holder.binding.text.text = ""
        }


        // compact is fixed at construction, so every row takes the same branch on each bind.
        if (compact) {
            // The cast throws if the image's direct parent is not a ConstraintLayout.
            val rootLayout =
                (holder.binding.image.parent as ConstraintLayout)
            // Koordinaten zu allen Rändern des Parents zuweisen
            // a) referenziere Parent Layout und lade alle ConstraintsLayout verwandten Eigenschaften in ConstraintSet
            val set = ConstraintSet()
            set.clone(rootLayout)
            // b) Verbinde ImageView mit den Rändern des Parent Layouts -> constrains werden von Constraint Layout übernommen
            set.connect(
                holder.binding.image.id,
                ConstraintSet.TOP,
                rootLayout.id,
                ConstraintSet.TOP,
                0
            )
            set.connect(
                holder.binding.image.id,
                ConstraintSet.BOTTOM,
                rootLayout.id,
                ConstraintSet.BOTTOM,
                0
            )
            set.connect(
                holder.binding.image.id,
                ConstraintSet.RIGHT,
                rootLayout.id,
                ConstraintSet.RIGHT,
                0
            )
            set.connect(
                holder.binding.image.id,
                ConstraintSet.LEFT,
                rootLayout.id,
                ConstraintSet.LEFT,
                0
            )
            set.applyTo(rootLayout)

            //Margins des ImageViews entfernen
            val layoutParams =
                (holder.binding.image.layoutParams as ConstraintLayout.LayoutParams) as android.view.ViewGroup.MarginLayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            holder.binding.image.layoutParams = layoutParams

            // Mein Rss Titel hat aufgrund des unteren Paddings die Eigenschaft sich somit weiter unten auszurichten
            holder.binding.text.setPadding(
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(4f),
                viewUtil.dpToPx(12f),
                viewUtil.dpToPx(30f)
            )
        } else
            holder.binding.image.clipToOutline = true


        // The URL is trimmed before loading, so surrounding whitespace does not reach Glide.
        if (!article.imageUrl.isNullOrEmpty()) {
                // A new listener is made for each request, so each result touches only the
                // placeholder of this holder.
                Glide.with(holder.binding.image.context)
                    .load(article.imageUrl.trim())
                    .listener(RssImageListener(holder))
                    .into(holder.binding.image)

        } else {
            // Clearing cancels any pending load and removes the image a reused holder showed for
            // an earlier article.
            Glide.with(holder.binding.image.context).clear(holder.binding.image)
            holder.binding.noImage.visibility = View.VISIBLE
        }

        // Setting the listener on each bind makes clicks report the article currently bound to the
        // row.
        holder.binding.rootLayout.setOnClickListener {
            onItemClick(article)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RssItemViewHolder {
        val binding = RssfeedItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RssItemViewHolder(binding)
    }

    fun isListEmpty(): Boolean {
        return items.isEmpty()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The list is stored by reference and every row rebinds through notifyDataSetChanged.
     */
    fun setItems(list: List<RssArticle>) {
        this.items = list
        notifyDataSetChanged()
    }

    /**
     * A nested rather than inner class, because it needs nothing from the adapter; it only carries
     * the binding.
     */
    class RssItemViewHolder(
        val binding: RssfeedItemBinding
    ) : RecyclerView.ViewHolder(binding.rootLayout)

    class RssImageListener(
        private val holder: RssItemViewHolder
    ) : RequestListener<Drawable> {
        override fun onLoadFailed(
            _e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            Logger.instance.error("Rss Image onLoadFailed")
            // Returning false keeps Glide's default failure handling while the placeholder is
            // shown.
            holder.binding.noImage.visibility=View.VISIBLE
            return false;
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            // INVISIBLE rather than GONE keeps the placeholder's space in the layout.
            holder.binding.noImage.visibility=View.INVISIBLE
            return false;
        }
    }
}
