/*
 * Binds a section header row. In podcast mode the title is wrapped in the episodes string
 * resource; otherwise it is shown as is. Text and background colors follow isDarkMode.
 */
package app.audio.playlist

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.AudioPlayerSectionBinding

class SectionViewHolder constructor(
    private val binding: AudioPlayerSectionBinding,
    private val isDarkMode: Boolean,
    private val isPodcast: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(playlistItem: PlaylistItem) = with(binding.root.context) {

        // isPodcast and isDarkMode are set once, when the adapter creates the holder, so a holder
        // keeps the same style across all its binds.
        binding.text.text = if (isPodcast) {
            getString(R.string.audio_podcast_episodes, playlistItem.title)
        } else {
            playlistItem.title
        }

        if (isDarkMode) {
            binding.text.setTextColor(ContextCompat.getColor(this, R.color.audio_list_section_darkmode))
            binding.text.setBackgroundColor(ContextCompat.getColor(this, R.color.audio_list_section_background_darkmode))
        } else {
            binding.text.setTextColor(ContextCompat.getColor(this, R.color.audio_list_section))
            binding.text.setBackgroundColor(ContextCompat.getColor(this, R.color.audio_list_section_background))
        }
    }
}
