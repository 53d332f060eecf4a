/*
 * Binds one playable playlist row. It fills in the title and the HTML lead, shows either a play or
 * a pause button, and tints the selected row. It then shows either podcast duration or progress
 * text, or a plain duration. Taps go back to the owning AudioListAdapter's listener properties,
 * which are read through bindingAdapter only when the tap happens, so a listener set after binding
 * still fires. isReadOnly is applied last, so it overrides the visibility chosen earlier.
 */
package app.audio.playlist

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.AudioPlayerRowBinding

/**
 * The three flags are fixed when the holder is created; only the item, the index and the duration
 * text change on each bind.
 */
class AudioItemViewHolder constructor(
    private val binding: AudioPlayerRowBinding,
    private val isDarkMode: Boolean,
    private val showProgress: Boolean,
    private val isReadOnly: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * index is the row's position counted over playable rows only, or null; when it is null, row
     * taps and play taps do nothing. podcastDurationStr arrives already formatted by the adapter.
     */
    fun bind(
        item: PlaylistItem,
        index: Int?,
        podcastDurationStr: String
    ) = with(binding.root.context) {
        binding.audioTitle.text = item.title
        binding.audioLead.text = HtmlCompat.fromHtml(item.lead, HtmlCompat.FROM_HTML_MODE_LEGACY)

        binding.root.setOnClickListener {
            if (index != null) {
                (bindingAdapter as AudioListAdapter?)?.run {
                    onItemClickListener?.let { clickCallback ->
                        clickCallback(item, index)
                    }
                }
            }
        }

        // Each branch clears the listener of the button it hides, because holders are recycled and
        // a listener from an earlier item would otherwise stay attached.
        if (item.currentlyPlaying) {
            binding.playImageButton.visibility = View.GONE
            binding.playImageButton.setOnClickListener(null)

            binding.pauseImageButton.visibility = View.VISIBLE
            // Pause passes bindingAdapterPosition, the position in the whole adapter with section
            // rows counted, rather than index, and it works even when index is null.
            binding.pauseImageButton.setOnClickListener {
                (bindingAdapter as AudioListAdapter?)?.run {
                    onPauseClickListener?.let { clickCallback ->
                        clickCallback(item, bindingAdapterPosition)
                    }
                }
            }
        } else {
            binding.pauseImageButton.visibility = View.GONE
            binding.pauseImageButton.setOnClickListener(null)

            binding.playImageButton.visibility = View.VISIBLE
            binding.playImageButton.setOnClickListener {
                if (index != null) {
                    // A play tap on an unselected row goes to the row-tap callback; only the row
                    // that is already selected fires the play callback.
                    if (item.selectedItem) {
                        (bindingAdapter as AudioListAdapter?)?.run {
                            onPlayClickListener?.let { clickCallback ->
                                clickCallback(item, index)
                            }
                        }
                    } else {
                        (bindingAdapter as AudioListAdapter?)?.run {
                            onItemClickListener?.let { clickCallback ->
                                clickCallback(item, index)
                            }
                        }
                    }
                }
            }
        }

        if (item.selectedItem) {
            val selectionColor = if (isDarkMode) {
                ContextCompat.getColor(this, R.color.audio_list_selection_darkmode)
            } else {
                ContextCompat.getColor(this, R.color.audio_list_selection)
            }
            binding.audioSelection.setBackgroundColor(selectionColor)
        } else {
            binding.audioSelection.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent))
        }

        if (showProgress) {
            // Tapping the info area calls onItemLongClickListener with just the item, even though
            // this is a plain click.
            binding.audioInfo.setOnClickListener {
                (bindingAdapter as AudioListAdapter?)?.run {
                    onItemLongClickListener?.let { weakClickCallback ->
                        weakClickCallback(item)
                    }
                }
            }

            // The text is chosen in this order: the playing label, then the remaining time once
            // there is any progress, then the full formatted duration.
            if (item.currentlyPlaying) {
                binding.audioPodcastDuration.text = getString(R.string.audio_podcast_currentlyplaying)
            } else if (item.currentProgress > 0) {
                // duration holds whole seconds as text, and a non-numeric value counts as 0;
                // currentProgress is in milliseconds. For example, "1800" with a progress of
                // 600000 gives 1800 - 600 = 1200 seconds left.
                val remainingSec = (item.duration.toLongOrNull() ?: 0L) - (item.currentProgress / 1000)
                val remainingTimeStr = formatRemaining(this, remainingSec)

                binding.audioPodcastDuration.text =
                    getString(R.string.audio_podcast_remaining_duration, remainingTimeStr)
            } else {
                binding.audioPodcastDuration.text =
                    getString(R.string.audio_podcast_duration, podcastDurationStr)
            }

            binding.audioInfo.visibility = View.VISIBLE
            binding.audioPodcastDuration.visibility = View.VISIBLE
            binding.audioTtsDuration.visibility = View.GONE
        } else {
            // Without progress display, the raw duration string is shown as is and the podcast
            // views are hidden.
            binding.audioTtsDuration.text = item.duration
            binding.audioTtsDuration.visibility = View.VISIBLE
            binding.audioInfo.visibility = View.GONE
            binding.audioPodcastDuration.visibility = View.GONE
        }

        if (isDarkMode) {
            binding.audioTitle.setTextColor(ContextCompat.getColor(this, R.color.audio_list_title_darkmode))
            binding.audioLead.setTextColor(ContextCompat.getColor(this, R.color.audio_list_lead_darkmode))
            binding.audioTtsDuration.setTextColor(ContextCompat.getColor(this, R.color.audio_list_duration_darkmode))
            binding.audioPodcastDuration.setTextColor(ContextCompat.getColor(this, R.color.audio_list_duration_darkmode))
            binding.audioDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.audio_list_divider_darkmode))
            binding.playImageButton.setColorFilter(ContextCompat.getColor(this, R.color.audio_player_buttons_darkmode))
            binding.pauseImageButton.setColorFilter(ContextCompat.getColor(this, R.color.audio_player_buttons_darkmode))
        } else {
            binding.audioTitle.setTextColor(ContextCompat.getColor(this, R.color.audio_list_title))
            binding.audioLead.setTextColor(ContextCompat.getColor(this, R.color.audio_list_lead))
            binding.audioTtsDuration.setTextColor(ContextCompat.getColor(this, R.color.audio_list_duration))
            binding.audioPodcastDuration.setTextColor(ContextCompat.getColor(this, R.color.audio_list_duration))
            binding.audioDivider.setBackgroundColor(ContextCompat.getColor(this, R.color.audio_list_divider))
            binding.playImageButton.setColorFilter(ContextCompat.getColor(this, R.color.audio_player_buttons))
            binding.pauseImageButton.setColorFilter(ContextCompat.getColor(this, R.color.audio_player_buttons))
        }

        // INVISIBLE keeps the space these views take in the layout, and because this runs after
        // the visibility choices above, it wins over them.
        if (isReadOnly) {
            binding.playImageButton.visibility = View.INVISIBLE
            binding.pauseImageButton.visibility = View.INVISIBLE
            binding.audioSelection.visibility = View.INVISIBLE
        }

        return@with
    }

    // Formats remaining seconds as hours and minutes; minutes are rounded up.
    private fun formatRemaining(context: Context, remainingSec: Long): String {
        // (59 + s) / 60 rounds up to whole minutes: 1201 s gives 1260 / 60 = 21, while 1200 s
        // gives exactly 20. Minutes are then taken modulo 60 and hours modulo 24, so whole days
        // are dropped.
        val minutes = (59 + remainingSec) / 60 % 60
        val hours = (59 + remainingSec) / 3600 % 24
        // Hours appear only once the rounded total reaches 60 minutes. 3661 s gives 3720 / 60 =
        // 62, so hours = 1 and minutes = 2; 3540 s gives 59 and shows minutes only.
        return if ((59 + remainingSec) / 60 >= 60L) {
            String.format(
                "%d %s %d %s",
                hours,
                context.getString(R.string.audio_podcast_remaining_duration_hour),
                minutes,
                context.getString(R.string.audio_podcast_remaining_duration_minute)
            )
        } else {
            String.format(
                "%d %s",
                minutes,
                context.getString(R.string.audio_podcast_remaining_duration_minute)
            )
        }
    }
}
