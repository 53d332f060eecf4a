/*
 * Shows a fixed list of UserGuidanceItems as rows, each with a title, body text and icon taken
 * from resource ids. onCreateViewHolder inflates one row binding per holder, and onBindViewHolder
 * passes the holder through bind to bindItem, which resolves the strings with the row's own
 * context.
 */
package guidance

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ItemUserguidanceBinding
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceItems

class UserGuidanceAdapter(private val models: List<UserGuidanceItems>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class GuidanceViewHolder(private val binding: ItemUserguidanceBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: UserGuidanceItems) {
            binding.title.text = binding.root.context.getString(item.titleRes)
            binding.text.text = binding.root.context.getString(item.textRes)
            binding.icon.setImageResource(item.iconRes)
        }
    }

    fun bind(holder: GuidanceViewHolder, position: Int) {
        holder.bindItem(models[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): GuidanceViewHolder {
        // attachToParent is false because RecyclerView adds the row view to the parent itself.
        val binding = ItemUserguidanceBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return GuidanceViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return models.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates GuidanceViewHolder
        // instances.
        val guidanceViewHolder = holder as GuidanceViewHolder
        bind(guidanceViewHolder, position)
    }
}
