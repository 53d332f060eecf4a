/*
 * Binds each news ticker channel to a row inflated from ChannelItemBinding, marks the row whose
 * guid equals selectedId, and passes taps to onClick. The list and selected id are fixed at
 * construction; nothing here changes them or notifies the adapter.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ChannelItemBinding
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

/** The news ticker channels of the widget configuration; the saved one is marked, a tap chooses one. */
class ChannelAdapter(
    private val channels: List<NewsTickerChannel>,
    private val selectedId: String?,
    private val onClick: (NewsTickerChannel) -> Unit
) : RecyclerView.Adapter<ChannelAdapter.Holder>() {

    class Holder(val binding: ChannelItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemCount(): Int = channels.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ChannelItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val channel = channels[position]
        holder.binding.channelTitle.text = channel.title
        // Both visibilities are set on every bind, because a recycled holder may still show the
        // icon of its previous channel; INVISIBLE keeps the icon's space, so titles stay aligned.
        holder.binding.selectedIcon.visibility = if (channel.guid == selectedId) View.VISIBLE else View.INVISIBLE
        // The listener is replaced on each bind, so a recycled row reports the channel it shows
        // now.
        holder.binding.root.setOnClickListener { onClick(channel) }
    }
}
