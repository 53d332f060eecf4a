/*
 * Base class for the expanded audio player screen shared by the podcast and TTS players. It
 * inflates one layout, sends each control's click to an abstract callback that the subclass
 * implements, and picks icons, visible controls and the playlist screen by checking which concrete
 * subclass it is. Callers push content in through bindMetadata or bindTitleAndArtwork and switch
 * the play/pause state with showPlayButton and showPauseButton. Injection happens in onCreate and
 * binding is assigned in onCreateView, so every binding-based method must run only after
 * onCreateView. The dark or light colors are applied only when the host is ArticleReaderActivity.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import app.support.ContextHelper
import app.support.DateUtil
import app.support.DeviceInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.media3.common.MediaMetadata
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.R as MediaR
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AppPreferences
import com.bumptech.glide.Glide
import app.ui.binding.FragmentAudioplayerExpandedPlayerBinding
import logging.Logger
import javax.inject.Inject

/**
 * Opts in to media3 APIs marked unstable, such as the PlayerView calls made in applyDarkMode.
 */
@OptIn(UnstableApi::class)
abstract class AudioSharedPlayerFragment : BaseFragment() {
    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var deviceHelper: DeviceInfo

    /**
     * Assigned in onCreateView. Reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentAudioplayerExpandedPlayerBinding

    /**
     * These callbacks are the only link to the real player. Each one is invoked from a click
     * listener set in onCreateView.
     */
    abstract fun onPlayClick()
    abstract fun onPauseClick()
    abstract fun onNextClick()
    abstract fun onPreviousClick()
    /**
     * Runs after the parent wrapper has been asked to close, in dismissWrapperPlayer.
     */
    abstract fun onPlayerDismissed()
    abstract fun onSkipForwardClick()
    abstract fun onRewindClick()
    /**
     * Used only to label the dark-mode debug log line.
     */
    abstract val sourceName: String

    /**
     * Helper method to bind common metadata to the UI
     */
    fun bindMetadata(mediaMetadata: MediaMetadata) {
        // The safe call with orEmpty turns a missing title into an empty label rather than the
        // text "null".
        binding.currentTitle.text = mediaMetadata.title?.toString().orEmpty()
        binding.subTitle.text = mediaMetadata.description?.toString().orEmpty()
        // Only the artwork load depends on this check. The title and subtitle above are set either
        // way.
        if (ContextHelper.isValidContextForGlide(requireContext())) {
            // A null artwork URI is still handed to Glide here. bindTitleAndArtwork instead skips
            // the load on null and leaves the current cover untouched.
            Glide.with(requireContext())
                .load(mediaMetadata.artworkUri?.toString()?.trim())
                .into(binding.coverImage)
        }
    }

    /**
     * Same result as bindMetadata, but it takes plain strings for callers that have no
     * MediaMetadata.
     */
    fun bindTitleAndArtwork(title: String, subtitle: String, artworkUri: String?) {
        if (ContextHelper
                .isValidContextForGlide(requireContext())
        ) {
            // With a null URI no load starts, so the previously shown cover stays.
            artworkUri?.let {
                Glide.with(requireContext())
                    .load(it)
                    .into(binding.coverImage)
            }
        }
        binding.currentTitle.text = title
        binding.subTitle.text = subtitle
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which reads preferencesHelper to choose the color scheme.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the FragmentManager attaches the returned root view
        // itself.
        binding = FragmentAudioplayerExpandedPlayerBinding.inflate(inflater, container, false)
        binding.apply {
            // Setup UI components
            showPlayButton()

            // Configure skip buttons based on player type
            configureSkipButtons()

            // Set click listeners for player controls
            playImage.setOnClickListener { onPlayClick() }
            pauseImage.setOnClickListener { onPauseClick() }
            forwardButton.setOnClickListener { onSkipForwardClick() }
            rewindButton.setOnClickListener { onRewindClick() }
            skipNextButton.setOnClickListener { onNextClick() }
            skipPreviousButton.setOnClickListener { onPreviousClick() }

            // Setup settings and playlist buttons
            settingsButton.setOnClickListener { openSettings() }
            // Opens a different playlist fragment depending on the subclass (see openPlaylist).
            playlistButton.setOnClickListener { openPlaylist() }

            // Collapse and close buttons
            collapseButton.setOnClickListener { handleWrapperActionClick() }
            // Close notifies the wrapper first and then the subclass. Collapse only notifies the
            // wrapper.
            closeButton.setOnClickListener { dismissWrapperPlayer() }

            // Show the controls matching the player type
            when (this@AudioSharedPlayerFragment) {
                is AudioPodcastPlayerFragment -> {
                    // Podcast uses playerView with its own timeline and has no settings screen.
                    // TTS shows the plain seekBar and the settings button instead. A subclass that
                    // is neither keeps the layout's own visibilities.
                    seekBar.visibility = View.GONE
                    playerView.visibility = View.VISIBLE
                    settingsButton.visibility = View.GONE
                }

                is AudioTTSPlayerFragment -> {
                    seekBar.visibility = View.VISIBLE
                    playerView.visibility = View.GONE
                    settingsButton.visibility = View.VISIBLE
                }
            }
        }

        // Apply dark mode based on preference
        applyDarkMode(preferencesHelper.getArticleReaderDarkMode())

        return binding.root
    }

    /**
     * Adds the TTS settings screen on top of fragmentContainer in the parent's manager. It uses
     * add, not replace, so the player stays underneath. The settings button is only made visible
     * for the TTS player.
     */
    private fun openSettings() {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(
            R.anim.slide_in_right,
            R.anim.slide_out_right,
            R.anim.slide_in_right,
            R.anim.slide_out_right
        )
        // The back-stack entry lets popBackStack or the back key remove the screen again with the
        // reverse animation.
        transaction.addToBackStack(null)
        // The tag lets other code find this fragment by AudioSharedPlaylistFragment-style TAG
        // lookup.
        transaction.add(R.id.fragmentContainer, AudioTTSSettingsFragment::class.java, null, AudioTTSSettingsFragment.TAG)
        transaction.commit()
    }

    /**
     * Same transaction pattern as openSettings, but it slides in from the left and picks the
     * playlist matching the player type.
     */
    private fun openPlaylist() {
        val transaction = parentFragmentManager.beginTransaction()
        transaction.setReorderingAllowed(true)
        transaction.setCustomAnimations(
            R.anim.slide_in_left,
            R.anim.slide_out_left,
            R.anim.slide_in_left,
            R.anim.slide_out_left
        )
        transaction.addToBackStack(null)
        // For a subclass that is neither type, no fragment is added before the commit.
        when (this) {
            is AudioPodcastPlayerFragment -> transaction.add(R.id.fragmentContainer, AudioPodcastPlaylistFragment::class.java, null, AudioPodcastPlaylistFragment.TAG)
            is AudioTTSPlayerFragment -> transaction.add(R.id.fragmentContainer, AudioTTSPlaylistFragment::class.java, null, AudioTTSPlaylistFragment.TAG)
        }
        transaction.commit()
    }

    /**
     * Collapsing is entirely up to the parent. If the parent is not an AudioSharedWrapperFragment,
     * the click does nothing.
     */
    private fun handleWrapperActionClick() {
        (parentFragment as? AudioSharedWrapperFragment)?.collapsePlayer()
    }

    private fun dismissWrapperPlayer() {
        (parentFragment as? AudioSharedWrapperFragment)?.closePlayer()
        // Runs even when the parent is not a wrapper, so the subclass is always told about the
        // dismissal.
        onPlayerDismissed()
    }

    /**
     * Configures skip forward/rewind buttons based on player type
     */
    private fun configureSkipButtons() {
        // Podcast gets the replay/forward-10 icons and matching descriptions. TTS gets the
        // fast-forward/rewind icons with the character-skip descriptions. The click handlers stay
        // the same abstract callbacks either way.
        when (this) {
            is AudioPodcastPlayerFragment -> {
                binding.forwardButton.setImageResource(R.drawable.ic_audio_forward_10)
                binding.forwardButton.contentDescription = getString(R.string.audio_notification_forward_ten)
                binding.rewindButton.setImageResource(R.drawable.ic_audio_replay_10)
                binding.rewindButton.contentDescription = getString(R.string.audio_notification_replay_ten)
            }

            is AudioTTSPlayerFragment -> {
                binding.forwardButton.setImageResource(R.drawable.ic_baseline_fast_forward_24)
                binding.forwardButton.contentDescription = getString(R.string.audio_contentdescription_skip_50_chars)
                binding.rewindButton.setImageResource(R.drawable.ic_baseline_fast_rewind_24)
                binding.rewindButton.contentDescription = getString(R.string.audio_contentdescription_50_chars_backwards)
            }
        }
    }

    /**
     * Public so it can be called again when the preference changes after creation. Outside
     * ArticleReaderActivity nothing is recolored and the layout's colors remain. Both branches
     * touch the same set of views, so a newly added view needs a color in each branch.
     */
    fun applyDarkMode(darkMode: Boolean) {
        Logger.debug("Audio -> onDarkModeChange $sourceName, darkMode=$darkMode")

        if (requireActivity() is ArticleReaderActivity) {
            if (darkMode) {
                // Dark mode colors
                binding.rootLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_collapsed_background_darkmode)
                )
                binding.currentTitle.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_title_darkmode)
                )
                binding.subTitle.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_subtitle_darkmode)
                )
                // Play/Pause
                binding.playImage.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )
                binding.pauseImage.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )
                // Forward/Rewind
                binding.forwardButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )
                binding.rewindButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )
                // Next/Previous
                binding.skipNextButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )
                binding.skipPreviousButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )
                // Collapse and Close
                binding.collapseButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button_darkmode)
                )
                binding.closeButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button_darkmode)
                )
                // Playlist and Settings
                binding.playlistButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )
                binding.settingsButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button_darkmode)
                )

                //PlayerView
                binding.playerView.findViewById<TextView>(R.id.countdownTextView)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_timeline_counter_darkmode))
                // These ids must exist inside playerView's layout, because the lookups are used
                // without a null check. This code runs for the TTS player too, even though
                // playerView is hidden there.
                binding.playerView.findViewById<ConstraintLayout>(R.id.playerControlView)
                    .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background_darkmode))
                // The shutter is the area PlayerView shows in place of content, so it is given the
                // same background as the control area.
                binding.playerView.setShutterBackgroundColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background_darkmode))
                // exo_position is media3's standard current-position text inside the player
                // controls.
                binding.playerView.findViewById<TextView>(MediaR.id.exo_position)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_timeline_counter_darkmode))
            } else {
                // Light mode colors
                binding.rootLayout.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_collapsed_background)
                )
                binding.currentTitle.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_title)
                )
                binding.subTitle.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_subtitle)
                )

                // Play/Pause
                binding.playImage.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )
                binding.pauseImage.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )
                // Forward/Rewind
                binding.forwardButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )
                binding.rewindButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )
                // Next/Previous
                binding.skipNextButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )
                binding.skipPreviousButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )
                // Collapse and Close
                binding.collapseButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button)
                )
                binding.closeButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button)
                )
                // Playlist and Settings
                binding.playlistButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )
                binding.settingsButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_player_button)
                )

                //PlayerView
                binding.playerView.findViewById<TextView>(R.id.countdownTextView)
                    .setTextColor(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.audio_player_expanded_timeline_counter
                        )
                    )
                binding.playerView.findViewById<ConstraintLayout>(R.id.playerControlView)
                    .setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background))
                binding.playerView.setShutterBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_background
                    )
                )
                binding.playerView.findViewById<TextView>(MediaR.id.exo_position)
                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_timeline_counter))
            }
        }
    }

    /**
     * Exactly one of play and pause is visible at a time. These two methods are the only place in
     * this class that swaps them after creation.
     */
    fun showPauseButton() {
        binding.pauseImage.visibility = View.VISIBLE
        binding.playImage.visibility = View.GONE
    }

    fun showPlayButton() {
        binding.playImage.visibility = View.VISIBLE
        binding.pauseImage.visibility = View.GONE
    }

    companion object {
        private val TAG: String = AudioSharedPlayerFragment::class.java.simpleName
    }
}
