/*
 * Read-aloud version of the shared playlist page. The list shows the manager's current
 * AudioPlayerObject, and TtsPlaylistController binds the rows to the manager. Between
 * onPlaylistResumed and onPlaylistDestroyed, the fragment is registered as a player view. Each
 * init, item or play-state event moves the adapter's selection, while progress and release are
 * ignored.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.PlayerViewCallback
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.TTSPlayerUiState
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment
import tts.TtsPlaylistController

/** The read-aloud's article list in the expanded player; the current article is marked, a row click reads it. */
class AudioTTSPlaylistFragment : AudioSharedPlaylistFragment(), PlayerViewCallback {
    lateinit var ttsPlaybackManager: TtsPlaybackManager

    /**
     * Read on every access, so it follows whatever the manager holds, and is null when nothing is
     * loaded.
     */
    override val audioObject: AudioPlayerObject?
        get() = ttsPlaybackManager.getAudioPlayerObject()

    private val logTag: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.injectAudioTTSPlaylistFragment(this)
    }

    override fun loadPlaylistItems() {
        // Does nothing while the base fragment has no adapter.
        getAdapter()?.let { TtsPlaylistController().bindTtsListeners(it, ttsPlaybackManager) }
    }

    /**
     * Connect and release use the same logTag, which is built from the host activity on each call.
     */
    override fun onPlaylistResumed() = ttsPlaybackManager.connectPlayerView(logTag, this)

    override fun onPlaylistDestroyed() = ttsPlaybackManager.releasePlayerView(logTag)

    override fun onInitialized(playerUiState: TTSPlayerUiState) = select(playerUiState)

    override fun onItemChanged(playerUiState: TTSPlayerUiState) = select(playerUiState)

    override fun onPlayStateChanged(playerUiState: TTSPlayerUiState) = select(playerUiState)

    private fun select(state: TTSPlayerUiState) {
        // Skipped silently when there is no adapter.
        getAdapter()?.changeTtsSelected(state)
    }

    override fun onProgress(progress: Int, length: Int) {}

    override fun onReleased() {}

    override fun onWaitForLanguages() {}

    override fun onInitError() {}

    companion object {
        val TAG: String = AudioTTSPlaylistFragment::class.java.simpleName
    }
}
