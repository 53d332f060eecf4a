/*
 * Shows the podcast playlist and keeps its adapter's selection and progress in step with the
 * shared AudioPlayer. The list content comes from the player's current audio object, and the
 * podcast binder wires the adapter's item actions to the player. The fragment listens to the
 * player only between onPlaylistResumed and onPlaylistDestroyed, keyed by logTag. Connect,
 * playback and metadata callbacks all refresh the currently selected item, and saved progress is
 * passed to the matching item. Each adapter call is skipped when no adapter exists.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment
import audio.AudioPlayer
import audio.AudioPlayer.AudioListener
import audio.AudioPlayer.AudioPlayerUiState
import app.audio.AudioPodcastBinder
import javax.inject.Inject
import logging.Logger

class AudioPodcastPlaylistFragment : AudioSharedPlaylistFragment(), AudioListener {
    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * Read on each access, so the playlist always follows whatever object the player currently
     * holds.
     */
    override val audioObject: AudioPlayerObject
        get() = audioPlayer.currentAudioPlayerObject()

    /**
     * Adapter listeners are bound to the player here, and a long press opens the item's details
     * screen with its title and lead.
     */
    override fun loadPlaylistItems() {
        getAdapter()?.apply {
            playlistBinder.bindListeners(this, audioPlayer)
            onItemLongClickListener = { openPodcastDetails(it) }
        }
    }

    /**
     * requireActivity means this key can only be built while the fragment is attached; add and
     * remove must see the same value.
     */
    val logTag: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    /**
     * Initialised when the fragment is constructed, so it already exists by the time
     * loadPlaylistItems runs.
     */
    private val playlistBinder = AudioPodcastBinder()

    override fun onPlaylistResumed() {
        audioPlayer.addListener(logTag, this)
    }

    override fun onPlaylistDestroyed() {
        audioPlayer.removeListener(logTag)
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        // ignore
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected $logTag, audioPlayerUiState=$audioPlayerUiState")
        getAdapter()?.changeCurrentlySelected(audioPlayerUiState)
    }

    override fun onPlayerDisconnected() {
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlaybackStateChanged $logTag, audioPlayerUiState=$audioPlayerUiState")
        getAdapter()?.changeCurrentlySelected(audioPlayerUiState)
    }

    /**
     * Passes the saved id and position to the adapter, so the matching row can show the stored
     * progress.
     */
    override fun onCurrentlySelectedProgressSaved(playlistItemId: String, progressInMillis: Long) {
        Logger.d("Audio -> onProgressSaved ${AudioPodcastPlaylistActivity.tag}, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis")
        getAdapter()?.updateCurrentProgress(playlistItemId, progressInMillis)
    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onMediaMetadataChange $logTag, audioPlayerUiState=$audioPlayerUiState")
        getAdapter()?.changeCurrentlySelected(audioPlayerUiState)
    }

    private fun openPodcastDetails(item: PlaylistItem) {
        AudioPodcastDetailsActivity.start(requireActivity(), item.title, item.lead)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.injectAudioPodcastPlaylistFragment(this)
    }

    companion object {
        val TAG: String = AudioPodcastPlaylistFragment::class.java.simpleName

        @JvmStatic
        val fragmentTag: String get() = TAG
    }

}
