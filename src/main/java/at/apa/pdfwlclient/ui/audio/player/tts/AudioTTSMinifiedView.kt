/*
 * Connects the shared collapsed bar to the read-aloud TtsPlaybackManager. The manager is injected
 * in init, so isPlayerActive already works before the bar is added to any container. Once
 * attached, the view registers under a key built from its own class and its host activity. Each
 * state event then redraws the title, subtitle and play/pause button, and progress moves
 * ttsSeekBar. When the manager reports a release, the bar closes itself.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.PlayerViewCallback
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.TTSPlayerUiState
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView

/** The minified player of the read-aloud: title, play/pause and the progress of the current article. */
class AudioTTSMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AudioSharedMinifiedView(context, attrs, defStyleAttr), PlayerViewCallback {
    /**
     * Injected in init from the hosting BaseActivity's component; a host that is not a
     * BaseActivity throws ClassCastException during construction.
     */
    lateinit var ttsPlaybackManager: TtsPlaybackManager

    init {
        (context as BaseActivity).activityComponent.injectAudioTTSMinifiedView(this)
        // The generic player view is hidden; progress for the read-aloud is shown through
        // ttsSeekBar.
        binding.playerView.visibility = View.GONE
    }

    /**
     * Active means the manager holds an AudioPlayerObject, whether it is speaking or paused.
     */
    fun isPlayerActive(): Boolean = ttsPlaybackManager.getAudioPlayerObject() != null

    /**
     * Closing the bar releases the whole read-aloud service, not only playback.
     */
    override fun onStopRequested() = ttsPlaybackManager.releaseService()

    override fun onPlayRequested() = ttsPlaybackManager.play()

    override fun onPauseRequested() = ttsPlaybackManager.pause()

    /**
     * In a host activity named ReaderActivity, the key is AudioTTSMinifiedView/ReaderActivity.
     * Bars on different screens register separately, and the same key is rebuilt for the release.
     */
    override fun getTagForController(): String = "${AudioTTSMinifiedView::class.java.simpleName}/${context.javaClass.simpleName}"

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ttsPlaybackManager.connectPlayerView(getTagForController(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ttsPlaybackManager.releasePlayerView(getTagForController())
    }

    private fun show(state: TTSPlayerUiState) {
        showTitleAndDescription(state.currentMediaItem?.title.orEmpty(), state.audioPlayerObjectSubtitle)
        if (state.isCurrentlyPlaying) showPauseButton() else showPlayButton()
    }

    override fun onInitialized(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onItemChanged(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onPlayStateChanged(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onProgress(progress: Int, length: Int) {
        // max is set before progress so that the new progress is not clamped to an older, smaller
        // max.
        binding.ttsSeekBar.max = length
        binding.ttsSeekBar.progress = progress
    }

    /** The read-aloud was stopped elsewhere: the bar goes. */
    override fun onReleased() = close()

    override fun onWaitForLanguages() {}

    override fun onInitError() {}
}
