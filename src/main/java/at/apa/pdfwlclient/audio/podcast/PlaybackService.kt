/*
 * Media3 session service that owns one ExoPlayer and one MediaSession for podcast playback.
 * onCreate builds both, with audio focus handling, pausing when audio becomes noisy, and a network
 * wake lock. The session's activity intent reopens the launcher screen. Every controller gets the
 * same session from onGetSession, and the inner callback copies each added item's request URI into
 * its playback URI. The service stops itself when a controller disconnects, or when the task is
 * removed while the player is not set to play. onDestroy releases the player and then the session.
 */
package at.apa.pdfwlclient.audio.podcast

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

import androidx.annotation.OptIn
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult

import at.apa.pdfwlclient.ui.splash.SplashActivity

import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture

import timber.log.Timber

@UnstableApi class PlaybackService : MediaSessionService() {
    // Initialization is done from within onCreate()
    private lateinit var player: ExoPlayer
    /**
     * Created at construction, unlike player and session, so it exists when the session builder
     * receives it.
     */
    private val callback: PlaybackSessionCallback = PlaybackSessionCallback()
    private lateinit var mediaSession: MediaSession

    private fun initializeSessionAndPlayer() {
        Timber.i("Audio -> PlaybackService initializeSessionAndPlayer")
        // WAKE_MODE_NETWORK keeps CPU and Wi-Fi locks during playback, so streamed audio continues
        // with the screen off.
        player = ExoPlayer.Builder(this)
            .setAudioAttributes(AudioAttributes.DEFAULT, /* handleAudioFocus= */ true)
            .setHandleAudioBecomingNoisy(true)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build()


        val notificationIntent = Intent(this, SplashActivity::class.java).setAction(Intent.ACTION_MAIN)
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        // Request code 0 with FLAG_UPDATE_CURRENT means one PendingIntent is reused and updated
        // rather than a new one being created each time.
        val pendingIntent = PendingIntent.getActivity(this,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)


        mediaSession = MediaSession.Builder(this, player)
            .setCallback(callback)
            .setSessionActivity(pendingIntent)
            .build()
    }

    override fun onBind(intent: Intent?): IBinder? {
        Timber.i("Audio -> PlaybackService onBind")
        return super.onBind(intent)
    }

    override fun onCreate() {
        super.onCreate()
        Timber.i("Audio -> PlaybackService onCreate")
        initializeSessionAndPlayer()
    }

    override fun onDestroy() {
        Timber.i("Audio -> PlaybackService onDestroy")
        // Both lateinit fields are set in onCreate, so this relies on onCreate having completed.
        player.release()
        mediaSession.release()
        super.onDestroy()
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession {
        return mediaSession
    }

    // Auto stop if controlling activity is closed
    override fun onTaskRemoved(rootIntent: Intent?) {
        // Only a paused or stopped player ends the service. If playWhenReady is true, playback
        // continues after the task is removed.
        if (!player.playWhenReady) {
            stopSelf()
        }
    }

    private inner class PlaybackSessionCallback(): MediaSession.Callback {


        @OptIn(UnstableApi::class)
        override fun onAddMediaItems(
            mediaSession: MediaSession,
            controller: MediaSession.ControllerInfo,
            mediaItems: MutableList<MediaItem>,
        ): ListenableFuture<MutableList<MediaItem>> {
            // Items sent by controllers carry their location in requestMetadata.mediaUri. Copying
            // it into the URI while keeping id and metadata gives the player a playable item.
            // Example: id "ep1" with request URI u becomes id "ep1" playing from u.
            val updatedMediaItems =
                mediaItems.map { mediaItem ->
                    mediaItem
                        .buildUpon()
                        .setMediaId(mediaItem.mediaId)
                        .setMediaMetadata(mediaItem.mediaMetadata)
                        .setUri(mediaItem.requestMetadata.mediaUri)
                        .build()
                }.toMutableList()
            // Already completed, so the player receives the resolved list without waiting on a
            // background lookup.
            return Futures.immediateFuture(updatedMediaItems)
        }

        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo
        ): MediaSession.ConnectionResult {
            Timber.i("Audio -> PlaybackService onConnect")
            return super.onConnect(session, controller)
        }

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle
        ): ListenableFuture<SessionResult> {
            Timber.i("Audio -> PlaybackService onCustomCommand customCommand=${customCommand}")
            return super.onCustomCommand(session, controller, customCommand, args)
        }

        override fun onDisconnected(session: MediaSession, controller: MediaSession.ControllerInfo) {
            super.onDisconnected(session, controller)
            Timber.i("Audio -> PlaybackService onDisconnected")
            // Each controller disconnect requests that the whole service stop.
            stopSelf()
        }
    }



}
