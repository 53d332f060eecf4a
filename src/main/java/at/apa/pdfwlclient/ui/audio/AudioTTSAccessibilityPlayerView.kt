/*
 * Connects its buttons to the read-aloud TtsPlaybackManager and mirrors that manager's callbacks.
 * It holds no manager of its own: each use looks the manager up on the hosting
 * AudioTTSPlaylistActivity, so the view works only in that activity. It registers under a fixed
 * key when attached and releases that key when detached. In between, init, item and play-state
 * events redraw the title, the play/pause icon with its spoken description and the skip buttons,
 * and progress events move the seek bar.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.AudioplayerPlayerviewAccessibilityBinding
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.TTSPlayerUiState
import at.apa.pdfwlclient.whitelabel.R

/**
 * The player of the read-aloud screen in accessibility mode (layout view_accessibility_player): the current article's
 * title and progress, play/pause, a few words back and forth, previous and next article. It drives the screen's
 * TtsPlaybackManager and follows it as one more player view while it is attached.
 */
class AudioTTSAccessibilityPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), TtsPlaybackManager.PlayerViewCallback {

    private val binding = AudioplayerPlayerviewAccessibilityBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The context is cast on every access, so a host other than AudioTTSPlaylistActivity throws
     * ClassCastException on first use.
     */
    private val ttsPlayer: TtsPlaybackManager get() = (context as AudioTTSPlaylistActivity).ttsPlayer
    /**
     * Same key for connectPlayerView and releasePlayerView; the two must match for the release to
     * reach this registration.
     */
    private val key = "AudioTTSAccessibilityPlayerView"

    init {
        // The toggle follows the manager's speaking state, not the icon currently shown.
        binding.playPauseImage.setOnClickListener { if (ttsPlayer.isTtsSpeaking()) ttsPlayer.pause() else ttsPlayer.play() }
        binding.rewindButton.setOnClickListener { ttsPlayer.rewind() }
        binding.forwardButton.setOnClickListener { ttsPlayer.forward() }
        binding.skipPreviousButton.setOnClickListener { ttsPlayer.playPrevious(false) }
        binding.skipNextButton.setOnClickListener { ttsPlayer.playNext(false) }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ttsPlayer.connectPlayerView(key, this)
    }

    override fun onDetachedFromWindow() {
        // Released before super, so the manager stops calling into a view that is leaving the
        // window.
        ttsPlayer.releasePlayerView(key)
        super.onDetachedFromWindow()
    }

    private fun show(state: TTSPlayerUiState) {
        binding.currentTitle.text = state.currentMediaItem?.title.orEmpty()
        // Icon and description both follow isCurrentlyPlaying, so a screen reader announces the
        // action a tap performs, for example pause while speaking.
        binding.playPauseImage.setImageResource(if (state.isCurrentlyPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        binding.playPauseImage.contentDescription =
            context.getString(if (state.isCurrentlyPlaying) R.string.audio_tts_accessibility_pause else R.string.audio_tts_accessibility_play)
        // At the first or last article, the matching skip button is disabled.
        binding.skipPreviousButton.isEnabled = !state.isFirstItem
        binding.skipNextButton.isEnabled = !state.isLastItem
    }

    override fun onInitialized(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onItemChanged(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onPlayStateChanged(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onProgress(progress: Int, length: Int) {
        // max is set before progress because a progress above the old max would be clamped. With
        // an old max of 100, a new length of 500 and a progress of 300, setting progress first
        // would leave it at 100.
        binding.seekBar.max = length
        binding.seekBar.progress = progress
    }

    override fun onReleased() {
        // Clears title and progress only; the play icon and skip buttons stay as last drawn.
        binding.currentTitle.text = ""
        binding.seekBar.progress = 0
    }

    // The screen itself answers these two with its dialogs.
    override fun onWaitForLanguages() {}

    override fun onInitError() {}
}
