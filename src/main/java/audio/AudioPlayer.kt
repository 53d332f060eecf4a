/*
 * Drives playback through a MediaController that media3 builds asynchronously and binds to
 * PlaybackService. Public commands go through withController, which runs a command at once on a
 * connected controller, or stores it in pending and connects. The connect callback loads the
 * episodes, runs the stored command and tells the listeners. Player.Listener callbacks fan out to
 * the keyed listeners, save the episode's position, and open or close a timed statistics event
 * around each stretch of playing. stop releases the controller, so the next command has to
 * reconnect.
 */
package audio

import android.content.ComponentName
import android.content.Context
import android.net.Uri
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.session.SessionToken
import app.data.DataManager
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperPodcast
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.audio.podcast.PlaybackService
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The podcast player the screens share: a media3 MediaController connected to PlaybackService, playing the episodes of
 * the loaded AudioPlayerObject (an episode's [PlaylistItem.text] is its audio URL). It tells its listeners about
 * connection, playback and metadata changes, saves each episode's progress and reports listening time to statistics.
 */
class AudioPlayer(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager
) {
    interface AudioListener {
        fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean)
        fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState)
        fun onPlayerDisconnected()
        fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState)
        fun onCurrentlySelectedProgressSaved(playlistItemId: String, progressInMillis: Long)
        fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState)
    }

    data class AudioPlayerUiState(val player: Player, val mediaItem: MediaItem, val isPlaying: Boolean) {
        val playerItem: MediaItem get() = mediaItem
    }

    /**
     * Re-adding a key replaces its listener. Notifications iterate over a copy (toList), so a
     * listener can remove itself during a callback.
     */
    private val listeners = LinkedHashMap<String, AudioListener>()
    /**
     * SupervisorJob keeps one failed database write from cancelling the others launched on this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var controller: MediaController? = null
    /**
     * Set while buildAsync is in flight, so repeated calls to connect start only one connection.
     */
    private var connecting = false
    private var audioPlayerObject = AudioPlayerObject("", "", null, emptyList())
    /**
     * Holds a single deferred command: a second command issued before the connection completes
     * replaces the first.
     */
    private var pending: (MediaController.() -> Unit)? = null
    /**
     * Non-null while a timed statistics event is open for the episode that is playing.
     */
    private var timedPodcast: StatsWrapperPodcast? = null

    val isPlaying: Boolean get() = controller?.isPlaying == true

    /** True while an episode is loaded into the connected player (the screens then show the minified player). */
    val isActive: Boolean get() = controller?.let { it.currentMediaItem != null && it.playbackState != Player.STATE_IDLE } == true

    fun currentAudioPlayerObject(): AudioPlayerObject = audioPlayerObject

    /** Loads a podcast's episodes into the player (playback starts with play or playAt). */
    fun setAudioPlayerObject(podcast: AudioPlayerObject) {
        audioPlayerObject = podcast
        // Sections are filtered out, so media item indices count episodes only.
        withController { setMediaItems(episodes().map { it.toMediaItem() }); prepare() }
    }

    fun addListener(key: String, listener: AudioListener) {
        listeners[key] = listener
        val c = controller
        // A late listener is told about the connection at once, but only if a media item is
        // loaded. Without a controller, it triggers the connection.
        if (c != null) uiState(c)?.let { listener.onPlayerConnected(it) } else connect()
    }

    fun removeListener(key: String) {
        listeners.remove(key)
    }

    fun play() = withController { play() }

    fun pause() = withController { pause() }

    fun playAt(position: Int, progressMs: Long) = withController {
        val items = episodes()
        // Maps a playListItems position, which counts sections, to an episode index. For example,
        // [section, A, B] with position 2 gives B at index 1. A section or an out-of-range
        // position yields -1, and the command does nothing.
        val index = items.indexOf(audioPlayerObject.playListItems.getOrNull(position)).takeIf { it >= 0 } ?: return@withController
        // Reloads the items when the counts differ, so that the index points into the same episode
        // list.
        if (mediaItemCount != items.size) setMediaItems(items.map { it.toMediaItem() })
        seekTo(index, progressMs)
        prepare()
        play()
    }

    fun skipForward() = withController { seekForward() }

    fun rewind() = withController { seekBack() }

    fun skipToNext() = withController { seekToNextMediaItem() }

    fun skipToPrevious() = withController { seekToPreviousMediaItem() }

    /** Stops playback and keeps the connection. */
    fun stopPlayback() = withController { saveProgress(this); stop() }

    /** Stops playback and disconnects from PlaybackService. */
    fun stop() {
        // Progress is saved before stop, while currentPosition still belongs to the episode.
        // release ends the session connection.
        controller?.let { saveProgress(it); it.stop(); it.release() }
        controller = null
        finishTimedEvent()
        listeners.values.toList().forEach { it.onPlayerDisconnected() }
    }

    private fun episodes(): List<PlaylistItem> = audioPlayerObject.playListItems.filter { !it.isSection }

    /**
     * mediaId carries the PlaylistItem id, which saveProgress and startTimedEvent use to find the
     * item again.
     */
    private fun PlaylistItem.toMediaItem(): MediaItem = MediaItem.Builder()
        .setMediaId(id)
        .setRequestMetadata(MediaItem.RequestMetadata.Builder().setMediaUri(Uri.parse(text)).build())
        .setMediaMetadata(MediaMetadata.Builder().setTitle(title).setArtist(audioPlayerObject.title)
            .setArtworkUri(audioPlayerObject.imageUrl?.let { Uri.parse(it) }).build())
        .build()

    private fun withController(action: MediaController.() -> Unit) {
        val c = controller
        if (c != null) c.action() else {
            pending = action
            connect()
        }
    }

    private fun connect() {
        // No-op while a connection is pending or open.
        if (connecting || controller != null) return
        connecting = true
        val token = SessionToken(context, ComponentName(context, PlaybackService::class.java))
        val future = MediaController.Builder(context, token).buildAsync()
        future.addListener({
            connecting = false
            // The listener runs after the future completes, so get does not block here. On
            // failure, connecting is already reset, so a later command can retry.
            val c = try { future.get() } catch (e: Exception) {
                Timber.e(e, "Audio -> AudioPlayer: cannot connect to PlaybackService")
                return@addListener
            }
            controller = c
            c.addListener(playerListener)
            // Only an empty controller gets the episodes; a service that already holds items keeps
            // them.
            if (c.mediaItemCount == 0 && episodes().isNotEmpty()) c.setMediaItems(episodes().map { it.toMediaItem() })
            pending?.let { pending = null; c.it() }
            uiState(c)?.let { state -> listeners.values.toList().forEach { it.onPlayerConnected(state) } }
        }, ContextCompat.getMainExecutor(context))
    }

    private fun uiState(c: Player): AudioPlayerUiState? =
        c.currentMediaItem?.let { AudioPlayerUiState(c, it, c.isPlaying) }

    private val playerListener = object : Player.Listener {
        override fun onIsLoadingChanged(isLoading: Boolean) {
            val id = controller?.currentMediaItem?.mediaId ?: return
            listeners.values.toList().forEach { it.onIsLoadingChanged(id, isLoading) }
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            val c = controller ?: return
            // Each change to playing opens a timed event. Each change away from playing saves the
            // position and closes the event.
            if (isPlaying) startTimedEvent(c) else {
                saveProgress(c)
                finishTimedEvent()
            }
            uiState(c)?.let { state -> listeners.values.toList().forEach { it.onPlaybackStateChanged(state) } }
        }

        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            val oldId = oldPosition.mediaItem?.mediaId ?: return
            // Saves the old episode's position from before the jump, but only while a timed event
            // runs and the item really changed.
            if (timedPodcast != null && oldId != newPosition.mediaItem?.mediaId) saveProgress(oldId, oldPosition.positionMs)
        }

        override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
            val c = controller ?: return
            // Moving to another item closes the current event and opens one for the new item if
            // playback continues.
            if (timedPodcast != null) {
                finishTimedEvent()
                if (c.isPlaying) startTimedEvent(c)
            }
            uiState(c)?.let { state -> listeners.values.toList().forEach { it.onMediaMetadataChanged(state) } }
        }
    }

    private fun saveProgress(c: Player) {
        saveProgress(c.currentMediaItem?.mediaId ?: return, c.currentPosition)
    }

    private fun saveProgress(id: String, progress: Long) {
        // The in-memory item, the database and the listeners all get the same millisecond value.
        audioPlayerObject.playListItems.firstOrNull { it.id == id }?.currentProgress = progress
        scope.launch(Dispatchers.IO) { dataManager.databaseHelper.updatePodcastProgress(id, progress.toInt()) }
        listeners.values.toList().forEach { it.onCurrentlySelectedProgressSaved(id, progress) }
    }

    private fun startTimedEvent(c: Player) {
        val item = audioPlayerObject.playListItems.firstOrNull { it.id == c.currentMediaItem?.mediaId } ?: return
        // Whole seconds, or null while the duration is unknown (negative) or zero. For example,
        // 125400 ms gives 125.
        val duration = c.duration.takeIf { it > 0 }?.div(1000)
        timedPodcast = StatsWrapperPodcast(StatsEvent.TimedAudioPlayerPodcast, audioPlayerObject.title, null, item.title, item.text, item.id, duration)
            .also { statsManager.handleTimedEvent(it, true) }
    }

    private fun finishTimedEvent() {
        // The false call ends the event that was started with true.
        timedPodcast?.let { statsManager.handleTimedEvent(it, false) }
        timedPodcast = null
    }
}
