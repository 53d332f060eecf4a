/*
 * Routes playlist taps from an AudioListAdapter to an AudioPlayer. bindListeners installs three
 * callbacks that pass through private forwarders into open hooks, so a subclass can change click
 * handling by overriding the hooks.
 */
package app.audio

import at.apa.pdfwlclient.data.model.PlaylistItem
import app.audio.playlist.AudioListAdapter
import logging.Logger
import audio.AudioPlayer

open class AudioPodcastBinder {

    /**
     * Overwrites whatever click listeners the adapter already holds, and each callback captures
     * this audioPlayer.
     */
    fun bindListeners(
        audioPodcastListAdapter: AudioListAdapter,
        audioPlayer: AudioPlayer
    ) {
        audioPodcastListAdapter.apply {
            onItemClickListener = { item, position -> toggle(audioPlayer, item, position) }
            onPlayClickListener = { item, position -> play(audioPlayer, item, position) }
            onPauseClickListener = { item, position -> pause(audioPlayer, item, position) }
        }
    }

    private fun toggle(audioPlayer: AudioPlayer, item: PlaylistItem, position: Int) =
        onToggleClick(item, position, audioPlayer)

    private fun play(audioPlayer: AudioPlayer, item: PlaylistItem, position: Int) =
        onPlayClick(item, position, audioPlayer)

    private fun pause(audioPlayer: AudioPlayer, item: PlaylistItem, position: Int) =
        onPauseClick(item, position, audioPlayer)

    /**
     * An unselected item is first loaded with playAt at its saved progress, then currentlyPlaying
     * picks pause or play; e.g. an unselected, non-playing item at position 3 gets playAt(3,
     * currentProgress) then play().
     */
    open fun onToggleClick(item: PlaylistItem, position: Int, audioPlayer: AudioPlayer) {
        when {
            !item.selectedItem -> audioPlayer.playAt(position, item.currentProgress)
        }
        when {
            item.currentlyPlaying -> audioPlayer.pause()
            else -> audioPlayer.play()
        }
    }

    open fun onPauseClick(item: PlaylistItem, position: Int, audioPlayer: AudioPlayer) {
        // Item and position only reach the log, and pause acts on the player's current track.
        Logger.info("Audio -> onPauseClick item: $item, position: $position")
        audioPlayer.pause()
    }

    open fun onPlayClick(item: PlaylistItem, position: Int, audioPlayer: AudioPlayer) {
        Logger.info("Audio -> onPlayClick item: $item, position: $position")
        audioPlayer.play()
    }
}
