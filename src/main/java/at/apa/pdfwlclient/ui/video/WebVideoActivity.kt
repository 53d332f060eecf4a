/*
 * Plays a video page in a full-screen WebView and keeps a media session and picture-in-picture
 * mode in step with it. The page reports play and pause to PlayerJsBridge, which switches to the
 * UI thread and calls updatePlaybackState to set playingState, isPlaying and the session's
 * playback state. Media session play and pause presses go the other way: MediaCallback turns them
 * into commandPlayer calls run in the page. The session is created in onStart, so page events must
 * not arrive before the first onStart. The PIP button and back presses enter picture-in-picture,
 * and the overlay hides five seconds after the last touch.
 */
package at.apa.pdfwlclient.ui.video

import android.app.PictureInPictureParams
import android.app.PictureInPictureUiState
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.util.Rational
import android.view.MotionEvent
import android.view.View
import android.webkit.JavascriptInterface
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import logging.Logger
import app.support.StatusBarHelper
import app.support.addActivityBackPressCallback
import app.ui.binding.WebVideoBinding
import at.apa.pdfwlclient.ui.BaseActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class WebVideoActivity : BaseActivity() {

    lateinit var binding: WebVideoBinding
    private lateinit var mediaSession: MediaSessionCompat

    private var backPressedCallback: OnBackPressedCallback? = null

    // Playing / Pause state
    private val playingState = MutableLiveData(false)
    /**
     * Plain copy of the flag in playingState; updatePlaybackState always writes both together.
     */
    private var isPlaying = false

    /**
     * The one pending auto-hide coroutine; each new timer cancels it first.
     */
    private var hideControlsJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WebVideoBinding.inflate(layoutInflater)
        activityComponent.inject(this)

        setContentView(binding.root)

        supportActionBar?.hide()
        StatusBarHelper.hideSystemBars(window)

        // Close the player
        binding.videoBtnClose.setOnClickListener { finish() }
        binding.pictureInPicture.setOnClickListener { enterPictureInPictureMode(buildPipParams()) }

        // Open video
        intent.getStringExtra(BUNDLE_VIDEO_URL)?.let { url ->
            if (url.isNotEmpty()) {
                binding.videoWebView.settings.apply {
                    javaScriptEnabled = true
                    // Lets the page start playback without a tap.
                    mediaPlaybackRequiresUserGesture = false
                }
                // The page must call this exact object name to reach onPlayerAction.
                binding.videoWebView.addJavascriptInterface(PlayerJsBridge(), "VSPlayerMobileInterface")
                binding.videoWebView.loadUrl(url)
            }
        }

        // Handle back button click (do navigate away - enter PIP)
        backPressedCallback = addActivityBackPressCallback(playingState) {
            enterPictureInPictureMode(buildPipParams())
        }

        binding.videoWebView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Show UI when user touches screen
                    binding.videoExtraUiWrapper.visibility = View.VISIBLE
                }
                MotionEvent.ACTION_UP -> {
                    // Start hide timer
                    startHideControlsTimer()
                }
            }
            false // Return false so WebView still receives touch (for video controls)
        }

        startHideControlsTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        StatusBarHelper.hideSystemBars(window)

        // Cleanup callback
        backPressedCallback?.remove()
        backPressedCallback = null

        // The session only exists once onStart has run, so the check avoids an uninitialized
        // property error.
        if (::mediaSession.isInitialized) mediaSession.release()
    }

    /**
     * Reuses the current WebView and session; a missing or empty URL leaves the current page
     * loaded.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Logger.log( "WebVideoActivity -> onNewIntent intent")
        // Load new URL in WebView
        intent.getStringExtra(BUNDLE_VIDEO_URL)?.let { url ->
            if (url.isNotEmpty()) binding.videoWebView.loadUrl(url)
        }
    }

    private fun logPlayResult(value: String) {
        Logger.log("WebVideoActivity -> JS console play result: $value")
    }

    // Auto-hide controls after 5 seconds
    private fun startHideControlsTimer() {
        // Cancelling first makes repeated touches restart the five-second wait instead of stacking
        // hides.
        hideControlsJob?.cancel()
        // lifecycleScope cancels the delay when the activity is destroyed, so the hide never runs
        // afterwards.
        hideControlsJob = lifecycleScope.launch {
            delay(5000)
            binding.videoExtraUiWrapper.visibility = View.INVISIBLE
        }
    }

    private fun buildPipParams(): PictureInPictureParams {
        // Fixed 16:9 frame regardless of the page's real video size.
        val pipBuilder = PictureInPictureParams.Builder().setAspectRatio(Rational(16, 9))

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Auto-enter PIP requires API 31+
            pipBuilder.setAutoEnterEnabled(true)
        }

        // Registering the params with the activity lets auto-enter on API 31+ use them without an
        // explicit call.
        return pipBuilder.build().also(::setPictureInPictureParams)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the background gets a fresh active session.
        setUpMediaSession()
    }

    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        Logger.log( "WebVideoActivity -> PIP mode changed, is PIP enabled: ${isInPictureInPictureMode}, ${this.isInPictureInPictureMode}")
        // The PIP flag goes straight to the page, e.g. entering PIP calls
        // togglePlayerUiVisibility(true).
        setPlayerUiVisible(isInPictureInPictureMode)
    }

    override fun onPictureInPictureUiStateChanged(pipState: PictureInPictureUiState) {
        super.onPictureInPictureUiStateChanged(pipState)
        Logger.log( "WebVideoActivity -> PIP UI state changed, is PIP enabled: $isInPictureInPictureMode")
    }

    private fun updatePlaybackState(isPlaying: Boolean) {
        playingState.value = isPlaying
        this.isPlaying = isPlaying

        // Update MediaSession for notification
        val state = if (isPlaying) PlaybackStateCompat.STATE_PLAYING else PlaybackStateCompat.STATE_PAUSED
        // Position is always 0 at speed 1.0, so the session shows only play or pause, never
        // progress.
        val playbackState = PlaybackStateCompat.Builder()
            .setActions(PlaybackStateCompat.ACTION_PLAY or PlaybackStateCompat.ACTION_PAUSE or PlaybackStateCompat.ACTION_PLAY_PAUSE)
            .setState(state, 0L, 1.0f)
            .build()

        // Requires setUpMediaSession to have run; page events before onStart would fail here.
        mediaSession.setPlaybackState(playbackState)
    }

    private fun setUpMediaSession() {
        // Releases the previous session so two starts never leave two sessions active.
        if (::mediaSession.isInitialized) mediaSession.release()
        mediaSession = MediaSessionCompat(this, "video_playback")
        mediaSession.isActive = true
        // Links the session to this activity so media button presses reach MediaCallback.
        MediaControllerCompat.setMediaController(this, mediaSession.controller)

        mediaSession.setCallback(MediaCallback())
    }

    private fun setPlayerUiVisible(isVisible: Boolean) {
        binding.videoWebView.evaluateJavascript("javascript:togglePlayerUiVisibility($isVisible)") { value ->
            logPlayResult(value)
        }
    }

   private fun sendPlayerCommand(command: PlayerCommand) {
        // PLAY becomes commandPlayer('play'); the enum name lowercased must match the page's
        // command names.
        binding.videoWebView.evaluateJavascript("javascript:commandPlayer('${command.name.lowercase()}')") { value ->
            Logger.log("WebVideoActivity -> JS console play result: $value")
        }
    }

    // Handle play/pause changes from notification
    private inner class MediaCallback : MediaSessionCompat.Callback() {
        override fun onPlay() {
            // Called when user presses play in notification
            sendPlayerCommand(PlayerCommand.PLAY)
        }

        override fun onPause() {
            // Called when user presses pause in notification
            sendPlayerCommand(PlayerCommand.PAUSE)
        }
    }

    private enum class PlayerCommand {
        PLAY,
        PAUSE
    }

    // Receives player events from the page loaded in the WebView
    private inner class PlayerJsBridge {

        /**
         * Only reachable through onPlayerAction, which already moved onto the UI thread.
         */
        private fun playFromJs() {
            updatePlaybackState(isPlaying = true)
        }

        private fun pauseFromJs() {
            updatePlaybackState(isPlaying = false)
        }

        /**
         * Called on a WebView background thread, hence the runOnUiThread hops before touching
         * LiveData or the session.
         */
        @JavascriptInterface
        fun onPlayerAction(action: String?) {
            Logger.log( "WebVideoActivity -> onPlayerAction: $action")

            // Matching is exact and case-sensitive; null or any other string only logs a warning.
            when (action) {
                "onPlay" -> runOnUiThread(::playFromJs)
                "onPause" -> runOnUiThread(::pauseFromJs)
                "onError" -> Logger.warn("onPlayerAction -> player error")
                else -> Logger.warn("onPlayerAction -> action '$action' not implemented")
            }
        }
    }

    companion object {
        /**
         * Intent extra key read by both onCreate and onNewIntent.
         */
        const val BUNDLE_VIDEO_URL = "BUNDLE_VIDEO_URL"
    }
}
