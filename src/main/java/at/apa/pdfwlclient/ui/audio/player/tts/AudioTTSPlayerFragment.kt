/*
 * Expanded read-aloud player built on the shared player layout. Each button hook of the base
 * fragment is forwarded to the injected TtsPlaybackManager. The fragment registers under
 * sourceName when its view is created and releases that key when the view is destroyed, so
 * callbacks arrive only while binding exists. Each init, item or play-state event redraws the
 * title, artwork, skip buttons and play/pause button, and progress moves the seek bar.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import android.view.View
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.PlayerViewCallback
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.TTSPlayerUiState
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment

/** The expanded read-aloud player: article title, cover, progress and the TtsPlaybackManager controls. */
class AudioTTSPlayerFragment : AudioSharedPlayerFragment(), PlayerViewCallback {
    /**
     * Injected in onCreate, before any view callback or click can use it.
     */
    lateinit var ttsPlaybackManager: TtsPlaybackManager

    /**
     * Includes the host activity, as in AudioTTSPlayerFragment/ReaderActivity; requireActivity
     * throws if this is read while the fragment is detached.
     */
    override val sourceName: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.injectAudioTTSPlayerFragment(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeking is turned off, so the bar only displays the manager's progress.
        binding.seekBar.isEnabled = false
        // Connected only once the view exists, because show and onProgress write to binding.
        ttsPlaybackManager.connectPlayerView(sourceName, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the connect in onViewCreated; both calls build sourceName from the same host
        // activity.
        ttsPlaybackManager.releasePlayerView(sourceName)
    }

    override fun onPlayClick() = ttsPlaybackManager.play()

    override fun onPauseClick() = ttsPlaybackManager.pause()

    override fun onNextClick() = ttsPlaybackManager.playNext(false)

    override fun onPreviousClick() = ttsPlaybackManager.playPrevious(false)

    /**
     * Dismissing the expanded player releases the read-aloud service, just as closing the bar
     * does.
     */
    override fun onPlayerDismissed() = ttsPlaybackManager.releaseService()

    override fun onSkipForwardClick() = ttsPlaybackManager.forward()

    override fun onRewindClick() = ttsPlaybackManager.rewind()

    private fun show(state: TTSPlayerUiState) {
        bindTitleAndArtwork(state.currentMediaItem?.title.orEmpty(), state.audioPlayerObjectSubtitle, state.audioPlayerObjectCoverImageUrl)
        // Both skip buttons are disabled at the ends of the article list.
        binding.skipPreviousButton.isEnabled = !state.isFirstItem
        binding.skipNextButton.isEnabled = !state.isLastItem
        if (state.isCurrentlyPlaying) showPauseButton() else showPlayButton()
    }

    override fun onInitialized(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onItemChanged(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onPlayStateChanged(playerUiState: TTSPlayerUiState) = show(playerUiState)

    override fun onProgress(progress: Int, length: Int) {
        binding.seekBar.max = length
        binding.seekBar.progress = progress
    }

    /**
     * Nothing to do here, because the surrounding bar closes itself on release and takes this
     * fragment with it.
     */
    override fun onReleased() {}

    override fun onWaitForLanguages() {}

    override fun onInitError() {}

    companion object {
        private val TAG = AudioTTSPlayerFragment::class.java.simpleName
    }
}
