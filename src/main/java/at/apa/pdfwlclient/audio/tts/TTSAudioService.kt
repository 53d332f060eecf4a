/*
 * Mirrors the read-aloud player's state into a single media notification. The player binds to the
 * service and gets the instance through LocalBinder. It then registers play, pause, next and
 * previous callbacks and pushes state through setPlaylist, updateCurrentItem or updateState, and
 * each push rebuilds the notification. A tap on a notification button sends a start intent back to
 * this service, and onStartCommand runs the matching callback. On Android O and later, onConnected
 * must run first so the notification channel exists.
 */
package at.apa.pdfwlclient.audio.tts

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R
import timber.log.Timber

/**
 * The bound service of the read-aloud player (TtsPlaybackManager): while bound it shows the media notification of the
 * article being read, with previous / play-pause / next controls that call back into the player.
 */
class TTSAudioService : Service() {

    /**
     * Lets a client in the same process reach the service object directly, without IPC.
     */
    inner class LocalBinder : Binder() {
        fun getService(): TTSAudioService = this@TTSAudioService
    }

    private val binder = LocalBinder()
    private var playlist: List<PlaylistItem> = emptyList()
    private var currentId: String? = null
    private var playing = false
    /**
     * first and last start as true, so until any state arrives no previous or next button is
     * shown.
     */
    private var first = true
    private var last = true
    private var subtitle = ""
    /**
     * Each callback is held until it is replaced. Passing null turns the matching button into a
     * no-op.
     */
    private var onPlay: (() -> Unit)? = null
    private var onPause: (() -> Unit)? = null
    private var onNext: (() -> Unit)? = null
    private var onPrevious: (() -> Unit)? = null

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent or an unknown action does nothing, and the safe call skips any callback
        // not yet set.
        when (intent?.action) {
            ACTION_PLAY -> onPlay?.invoke()
            ACTION_PAUSE -> onPause?.invoke()
            ACTION_NEXT -> onNext?.invoke()
            ACTION_PREVIOUS -> onPrevious?.invoke()
        }
        // The service is not restarted after the process is killed, since there is no pending work
        // to redeliver.
        return START_NOT_STICKY
    }

    /**
     * Creating the channel on every connect is harmless, because an existing channel with this id
     * keeps its user settings.
     */
    fun onConnected() {
        Timber.i("Audio -> TTSAudioService connected")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, getString(R.string.audio_tts_channel), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    fun setPlaylist(items: List<PlaylistItem>) {
        playlist = items
        showNotification()
    }

    fun updateCurrentItem(id: String, isPlaying: Boolean, isFirst: Boolean, isLast: Boolean) {
        currentId = id
        playing = isPlaying
        first = isFirst
        last = isLast
        showNotification()
    }

    /**
     * Replaces the playlist with the map's values in the map's iteration order. currentId keeps
     * its old value when the state has no current media item.
     */
    fun updateState(state: TtsPlaybackManager.TTSPlayerUiState, items: Map<String, PlaylistItem>) {
        playlist = items.values.toList()
        subtitle = state.audioPlayerObjectSubtitle
        state.currentMediaItem?.let { currentId = it.id }
        playing = state.isCurrentlyPlaying
        first = state.isFirstItem
        last = state.isLastItem
        showNotification()
    }

    fun setOnPlayListener(listener: (() -> Unit)?) { onPlay = listener }
    fun setOnPauseListener(listener: (() -> Unit)?) { onPause = listener }
    fun setOnNextListener(listener: (() -> Unit)?) { onNext = listener }
    fun setOnPreviousListener(listener: (() -> Unit)?) { onPrevious = listener }

    override fun onDestroy() {
        NotificationManagerCompat.from(this).cancel(NOTIFICATION_ID)
        super.onDestroy()
    }

    /**
     * The request code is derived from the action string, so each button gets its own
     * PendingIntent. FLAG_UPDATE_CURRENT refreshes it on each rebuild, and FLAG_IMMUTABLE stops
     * the receiver from filling in the intent.
     */
    private fun action(icon: Int, title: String, action: String) = NotificationCompat.Action(
        icon, title, PendingIntent.getService(this, action.hashCode(), Intent(this, TTSAudioService::class.java).setAction(action),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    )

    private fun showNotification() {
        // No notification is shown while currentId is unset or not in the playlist, e.g. after
        // setPlaylist but before updateCurrentItem.
        val item = playlist.firstOrNull { it.id == currentId } ?: return
        // setOngoing(playing) means the user can swipe the notification away only while playback
        // is paused. setOnlyAlertOnce keeps the frequent rebuilds silent.
        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_notification)
            .setContentTitle(item.title)
            .setContentText(subtitle)
            .setOnlyAlertOnce(true)
            .setOngoing(playing)
        // Buttons appear in this order: previous unless first, play or pause, and next unless
        // last. A one-item playlist therefore shows only the toggle.
        if (!first) builder.addAction(action(android.R.drawable.ic_media_previous, "previous", ACTION_PREVIOUS))
        builder.addAction(if (playing) action(android.R.drawable.ic_media_pause, "pause", ACTION_PAUSE)
            else action(android.R.drawable.ic_media_play, "play", ACTION_PLAY))
        if (!last) builder.addAction(action(android.R.drawable.ic_media_next, "next", ACTION_NEXT))
        // notify throws SecurityException when the notification permission is denied. The error is
        // only logged, and playback goes on without a notification.
        try {
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, builder.build())
        } catch (e: SecurityException) {
            Timber.w("Audio -> TTSAudioService: notifications not allowed")
        }
    }

    companion object {
        private const val CHANNEL_ID = "tts_playback"
        private const val NOTIFICATION_ID = 2001
        private const val ACTION_PLAY = "tts.play"
        private const val ACTION_PAUSE = "tts.pause"
        private const val ACTION_NEXT = "tts.next"
        private const val ACTION_PREVIOUS = "tts.previous"
    }
}
