/*
 * Shows the full podcast player screen and forwards its control clicks to the injected
 * AudioPlayer. The fragment is injected in onCreate, registers as an AudioListener in
 * onViewCreated and unregisters in onDestroyView, keyed by sourceName. When the player connects,
 * the Media3 PlayerView is bound to it with controls that stay visible. A progress listener then
 * writes a remaining-time countdown next to the position. Skipping tracks hides that countdown
 * until progress with a known duration arrives again or loading ends.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment
import at.apa.pdfwlclient.whitelabel.R.id as appId
import audio.AudioPlayer
import audio.AudioPlayer.AudioListener
import audio.AudioPlayer.AudioPlayerUiState
import javax.inject.Inject
import logging.Logger

@OptIn(UnstableApi::class)
class AudioPodcastPlayerFragment : AudioSharedPlayerFragment(), AudioListener {
    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * The listener key is built from the fragment tag and the host activity class; requireActivity
     * means it can only be read while the fragment is attached.
     */
    override val sourceName: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun onCurrentlySelectedProgressSaved(playlistItemId: String, progressInMillis: Long) {
        // ignore
    }

    /**
     * The countdown view is only revealed here, when loading finishes; it is never hidden when
     * loading starts.
     */
    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        val countdownTextView =
            binding.playerView.findViewById<TextView>(appId.countdownTextView)
        if (!isLoading) {
            countdownTextView.visibility = View.VISIBLE
        }

    }

    override fun onSkipForwardClick() {
        audioPlayer.skipForward()
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlaybackStateChanged $sourceName, audioPlayerUiState=$audioPlayerUiState")
        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected $sourceName, audioPlayerUiState=$audioPlayerUiState")
        val podcastPlayerView = binding.playerView
        podcastPlayerView.visibility = View.VISIBLE
        podcastPlayerView.showController()
        podcastPlayerView.controllerShowTimeoutMs = 0
        podcastPlayerView.controllerHideOnTouch = false
        podcastPlayerView.setArtworkDisplayMode(PlayerView.ARTWORK_DISPLAY_MODE_OFF)
        podcastPlayerView.setPlayer(audioPlayerUiState.player)
        val countdownTextView =
            podcastPlayerView.findViewById<TextView>(appId.countdownTextView)
        val positionTextView =
            podcastPlayerView.findViewById<TextView>(R.id.exo_position)
        // The listener reads the duration from the player captured at connect time, and it leaves
        // the texts alone while the duration is not positive, i.e. unknown. Example: a duration of
        // 185000 ms and a position of 60000 ms give 125000 / 1000 = 125 seconds, which is
        // formatted and shown with a leading minus. Integer division drops the leftover
        // milliseconds.
        podcastPlayerView.findViewById<PlayerControlView>(R.id.exo_controller).setProgressUpdateListener { position, bufferedPosition ->
            if (audioPlayerUiState.player.duration > 0) {
                countdownTextView.text = "-" + dateUtil.formatSecondsAsTime(((audioPlayerUiState.player.duration - position) / 1000))
                countdownTextView.visibility = View.VISIBLE
                positionTextView.visibility = View.VISIBLE
            }
        }

        bindMetadata(audioPlayerUiState.mediaItem.mediaMetadata)
        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onPlayerDisconnected() {
    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> updateMediaMetadataUI $sourceName, audioPlayerUiState=$audioPlayerUiState")
        bindMetadata(audioPlayerUiState.mediaItem.mediaMetadata)
    }

    override fun onPauseClick() {
        audioPlayer.pause()
    }

    override fun onPlayClick() {
        audioPlayer.play()
    }

    override fun onRewindClick() {
        audioPlayer.rewind()
    }

    override fun onNextClick() {
        audioPlayer.skipToNext()
        // INVISIBLE keeps the layout space, so the controls do not shift while the old track's
        // countdown is hidden.
        binding.playerView.findViewById<TextView>(appId.countdownTextView).visibility =
            View.INVISIBLE
    }

    override fun onPreviousClick() {
        audioPlayer.skipToPrevious()
        binding.playerView.findViewById<TextView>(appId.countdownTextView).visibility =
            View.INVISIBLE
    }

    override fun onPlayerDismissed() {
        audioPlayer.stop()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated uses audioPlayer to register the
        // listener.
        component.injectAudioPodcastPlayerFragment(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val podcastPlayerView = binding.playerView
        // The progress listener and the player are released before unregistering, so the
        // controller stops writing into this destroyed view hierarchy.
        podcastPlayerView.findViewById<PlayerControlView>(R.id.exo_controller)
            .setProgressUpdateListener(null)
        podcastPlayerView.setPlayer(null)
        audioPlayer.removeListener(sourceName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        audioPlayer.addListener(sourceName, this)
    }

    companion object {
        /**
         * The same name backs both sourceName and fragmentTag.
         */
        private val TAG = AudioPodcastPlayerFragment::class.java.simpleName

        @JvmStatic
        val fragmentTag: String get() = TAG

    }

}
