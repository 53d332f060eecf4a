/*
 * Renders a flat list of region filter entries in which section headers and selectable rows are
 * interleaved, and each UIModel decides its own view type. Callers replace the whole list with
 * submitList and register a click callback. Tapping a row toggles its checkmark in place and
 * reports the row's shortcut and position, while headers get no click handling.
 */
package at.apa.pdfwlclient.ui.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.whitelabel.R

class RegionFilterAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the caller's list itself rather than a copy, so toggling a row changes the very
     * UIModel the caller submitted.
     */
    private var items: List<UIModel> = listOf()
    private var onItemClick: ((String, Int) -> Unit)? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        // 0 is the header type and 1 the row type, and onCreateViewHolder branches on the same two
        // values.
        return if (items[position].isSection) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            RegionHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_filter_region_header, parent, false)
            )
        } else {
            RegionRowViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_filter_region_row, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (item.isSection) {
            holder as RegionHeaderViewHolder
            holder.headerView.text = item.name
        } else {
            holder as RegionRowViewHolder
            holder.nameView.text = item.name
            if (item.isSelected) {
                holder.checkView.visibility = View.VISIBLE
            } else {
                holder.checkView.visibility = View.GONE
            }
            holder.rowLayout.setOnClickListener {
                // The flag is flipped before the redraw so the rebind shows the new state. Rows
                // without a shortcut toggle visually but report nothing.
                item.isSelected = !item.isSelected
                notifyItemChanged(position)
                if (item.shortCut != null) {
                    onItemClick?.invoke(item.shortCut, position)
                }
            }
        }
    }

    fun submitList(list: List<UIModel>) {
        items = list
        // A full refresh, because the new list is never compared with the old one.
        notifyDataSetChanged()
    }

    fun setOnItemClick(onClick: ((String, Int) -> Unit)?) {
        onItemClick = onClick
    }

    /**
     * isSection tells headers from rows, shortCut matters only for rows, and isSelected is mutable
     * so that clicks can change it.
     */
    class UIModel(
        val name: String,
        val shortCut: String? = null,
        val isSection: Boolean,
        var isSelected: Boolean,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is UIModel) return false

            if (name != other.name) return false
            if (shortCut != other.shortCut) return false
            if (isSection != other.isSection) return false
            // isSelected takes part in equality, so toggling a row makes it unequal to its earlier
            // state.
            if (isSelected != other.isSelected) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name.hashCode()
            // A null shortCut hashes to 0 through Kotlin's nullable hashCode extension.
            result = 31 * result + shortCut.hashCode()
            result = 31 * result + isSection.hashCode()
            result = 31 * result + isSelected.hashCode()
            return result
        }

        override fun toString(): String {
            return "UIModel(name=$name, shortCut=$shortCut, isSection=$isSection, isSelected=$isSelected)"
        }
    }

    class RegionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val headerView: TextView = itemView.findViewById<View>(R.id.search_filter_region_header) as TextView
    }

    class RegionRowViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * These casts throw if the inflated layout lacks the ids or holds views of another type
         * under them.
         */
        val rowLayout: ConstraintLayout = itemView.findViewById<View>(R.id.search_filter_region_row) as ConstraintLayout
        val nameView: TextView = itemView.findViewById<View>(R.id.search_filter_region_name) as TextView
        val checkView: ImageView = itemView.findViewById<View>(R.id.search_filter_region_check) as ImageView
    }
}
