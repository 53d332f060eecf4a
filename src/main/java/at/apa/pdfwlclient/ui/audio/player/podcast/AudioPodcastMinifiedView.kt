/*
 * Shows a compact player bar that mirrors the shared AudioPlayer and sends play, pause and stop
 * requests back to it. The view registers itself as an AudioListener while attached to a window
 * and unregisters on detach, both under the key from getTagForController. When the player
 * connects, it binds the Media3 PlayerView to the player and keeps its controls visible. Later
 * playback and metadata callbacks only swap the play/pause button and the title and description
 * text.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import audio.AudioPlayer
import audio.AudioPlayer.AudioListener
import audio.AudioPlayer.AudioPlayerUiState
import javax.inject.Inject
import logging.Logger

@OptIn(UnstableApi::class)
class AudioPodcastMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AudioSharedMinifiedView(context, attrs, defStyleAttr), AudioListener {
    /**
     * Filled by the injection in init, so it is set before onAttachedToWindow registers the
     * listener.
     */
    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * Requires a BaseActivity context; any other context makes this cast throw while the view is
     * being constructed.
     */
    init {
        (context as BaseActivity).activityComponent.injectAudioPodcastMinifiedView(this)
    }

    override fun onStopRequested() {
        audioPlayer.stop()
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        Logger.d("Audio -> onIsLoadingChanged AudioPodcastMinifiedView playlistItemId=$playlistItemId, isLoading: $isLoading")
        // Loading is shown through the host activity's own indicator, and nothing happens when the
        // context is not a BaseActivity.
        if (context is BaseActivity) {
            if (isLoading) (context as BaseActivity).showLoading() else (context as BaseActivity).hideLoading()
        }
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlaybackStateChanged ${getTagForController()}, audioPlayerUiState=$audioPlayerUiState")
        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected ${getTagForController()}, audioPlayerUiState=$audioPlayerUiState")
        with(binding.playerView) {
            visibility = View.VISIBLE
            showController()
            // Artwork is turned off so that only the controls and texts take up the bar.
            setArtworkDisplayMode(PlayerView.ARTWORK_DISPLAY_MODE_OFF)
            // A timeout of 0, together with no hide-on-touch, keeps the controller on screen
            // instead of letting it auto-hide.
            controllerShowTimeoutMs = 0
            controllerHideOnTouch = false
            setPlayer(audioPlayerUiState.player)
            // A null title or description is shown as an empty string.
            showTitleAndDescription(
                audioPlayerUiState.mediaItem.mediaMetadata.title?.toString() ?: "",
                audioPlayerUiState.mediaItem.mediaMetadata.description?.toString() ?: ""
            )
            // The button is set from the state given at connect time, since no playback change may
            // follow to set it.
            if (audioPlayerUiState.isPlaying) {
                showPauseButton()
            } else {
                showPlayButton()
            }
        }
    }

    override fun onPlayerDisconnected() {
    }

    override fun onCurrentlySelectedProgressSaved(playlistItemId: String, progressInMillis: Long) {
        // ignore
    }

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> updateMediaMetadataUI ${getTagForController()}, audioPlayerUiState=$audioPlayerUiState")
        showTitleAndDescription(
            audioPlayerUiState.mediaItem.mediaMetadata.title?.toString() ?: "",
            audioPlayerUiState.mediaItem.mediaMetadata.description?.toString() ?: ""
        )
    }

    /**
     * Combining the view class with the host activity class gives each activity its own listener
     * key; add and remove must use the same key.
     */
    override fun getTagForController(): String {
        return "${AudioPodcastMinifiedView::class.java.simpleName}/${context.javaClass.simpleName}"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        Logger.d("Audio -> onAttachedToWindow ${getTagForController()}")
        audioPlayer.addListener(getTagForController(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.d("Audio -> onDetachedFromWindow ${getTagForController()}")
        // Clearing the player before unregistering stops the PlayerView from holding the shared
        // player after the view leaves the window.
        binding.playerView.player = null
        audioPlayer.removeListener(getTagForController())
    }

    override fun onPlayRequested() {
        audioPlayer.play()
    }

    override fun onPauseRequested() {
        audioPlayer.pause()
    }

}
