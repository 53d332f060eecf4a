/*
 * Routes taps on playlist rows to a text-to-speech player. bindTtsListeners installs three adapter
 * callbacks that capture the given player and forward to open handler methods, which a subclass
 * can override to change the behaviour.
 */
package tts

import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.data.model.PlaylistItem
import app.audio.playlist.AudioListAdapter
import timber.log.Timber

open class TtsPlaylistController {

  fun bindTtsListeners(adapter: AudioListAdapter, ttsPlayer: TtsPlaybackManager) {
    adapter.onItemClickListener = { item, position -> handleItemClick(item, position, ttsPlayer) }
    adapter.onPlayClickListener = { item, position -> onPlayClick(item, position, ttsPlayer) }
    adapter.onPauseClickListener = { item, position -> onPauseClick(item, position, ttsPlayer) }
  }

  /**
   * The action is chosen by item state. An unselected item is started with playItem(item, true). A
   * selected item that is playing is paused. A selected item that is not playing resumes with
   * play(). position is not used here.
   */
  open fun handleItemClick(item: PlaylistItem, position: Int, ttsPlayer: TtsPlaybackManager) {
    Timber.d("Audio -> handleTtsPlaylistOnItemClick item=$item")
    if (item.selectedItem.not()) {
      // item is not selected, start it
      ttsPlayer.playItem(item, true)
    } else if (item.currentlyPlaying) {
      // item is playing, pause it
      ttsPlayer.pause()
    } else {
      // item is selected, but not playing. continue playing
      ttsPlayer.play()
    }
  }

  /**
   * The item and position only go to the log, and the player is told to pause without naming an
   * item.
   */
  open fun onPauseClick(item: PlaylistItem, position: Int, ttsPlayer: TtsPlaybackManager) {
    Timber.i("Audio -> onPauseClick item: $item, position: $position")
    ttsPlayer.pause()
  }

  /**
   * As with pause, play() is called without the item, so the player resumes whatever it currently
   * holds.
   */
  open fun onPlayClick(item: PlaylistItem, position: Int, ttsPlayer: TtsPlaybackManager) {
    Timber.i("Audio -> onPlayClick item: $item, position: $position")
    ttsPlayer.play()
  }

}
