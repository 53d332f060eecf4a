/*
 * Base class for the playlist screen that the player's openPlaylist pushes on top of the player.
 * It inflates the layout, builds an AudioListAdapter from the items already in audioObject, and
 * then calls loadPlaylistItems so the subclass can refresh the list. The on-screen back button and
 * the system back key both pop the back-stack entry that openPlaylist added. Resume and
 * view-destroy events are forwarded to the subclass, and colors follow the dark-mode preference
 * only inside ArticleReaderActivity.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import app.support.DateUtil
import app.support.DeviceInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AppPreferences
import app.ui.binding.FragmentAudioplayerPlaylistBinding
import app.audio.playlist.AudioListAdapter
import logging.Logger
import javax.inject.Inject

abstract class AudioSharedPlaylistFragment : BaseFragment() {
    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var deviceHelper: DeviceInfo

    @Inject
    lateinit var preferencesHelper: AppPreferences

    private lateinit var binding: FragmentAudioplayerPlaylistBinding
    /**
     * Created in setupPlaylist during onCreateView. getAdapter returns null before that point.
     */
    private var adapter: AudioListAdapter? = null
    private var backCallback: OnBackPressedCallback? = null
    /**
     * Read once during setup. A null value leaves the title empty and the list empty.
     */
    abstract val audioObject: AudioPlayerObject?
    fun getAdapter(): AudioListAdapter? = adapter
    abstract fun onPlaylistDestroyed()
    abstract fun onPlaylistResumed()
    abstract fun loadPlaylistItems()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAudioplayerPlaylistBinding.inflate(inflater, container, false)

        // Setup playlist
        setupPlaylist()

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The subclass is notified before the back callback is removed.
        onPlaylistDestroyed()
        // The callback is also tied to viewLifecycleOwner. Removing it here stops it from handling
        // back presses once the view is gone.
        backCallback?.remove()
    }

    override fun onResume() {
        super.onResume()
        onPlaylistResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageButton>(R.id.backButton).setOnClickListener {
            parentFragmentManager.popBackStack()
        }

        // While the playlist view exists, this consumes the system back press and pops only this
        // screen, so the player underneath stays open.
        backCallback = requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            parentFragmentManager.popBackStack()
        }

        // Apply dark mode based on preference
        applyDarkMode(preferencesHelper.getArticleReaderDarkMode())
    }

    /**
     * Decides the flag that tells AudioListAdapter whether it shows podcast or TTS items.
     */
    private fun isPodcast(): Boolean {
        return this is AudioPodcastPlaylistFragment
    }

    private fun setupPlaylist() {
        // Common setup logic
        binding.titleText.text = audioObject?.title

        adapter = AudioListAdapter(
            isPodcast(),
            requireActivity(),
            dateUtil,
            deviceHelper
        )

        binding.playlistRecycler.isNestedScrollingEnabled = true
        binding.playlistRecycler.layoutManager =
            LinearLayoutManager(binding.playlistRecycler.context)
        binding.playlistRecycler.adapter = adapter

        // Shows the items already known right away. Missing items give an empty list instead of
        // null.
        adapter?.setData(
            audioObject?.playListItems ?: emptyList(),
            binding.playlistRecycler
        )

        // Called last so the subclass can reach the finished adapter through getAdapter.
        loadPlaylistItems()
    }

    fun applyDarkMode(darkMode: Boolean) {
        Logger.debug("Audio -> onDarkModeChange $TAG}, darkMode=$darkMode")

        if (requireActivity() is ArticleReaderActivity) {
            if (darkMode) {
                // Dark mode colors
                binding.container.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background_darkmode)
                )
                binding.titleText.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_playlist_title_darkmode)
                )
                binding.backButton.setColorFilter(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_navigation_button_darkmode)
                )
                binding.playlistRecycler.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_playlist_background_darkmode)
                )
            } else {
                // Light mode colors
                binding.container.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_background)
                )
                binding.titleText.setTextColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_playlist_title)
                )
                binding.backButton.setColorFilter(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.audio_player_expanded_navigation_button
                    )
                )
                binding.playlistRecycler.setBackgroundColor(
                    ContextCompat.getColor(requireContext(), R.color.audio_player_expanded_playlist_background)
                )
            }
            // Forces every row to rebind after the container colors change. This only happens
            // inside ArticleReaderActivity.
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
        private val TAG: String = AudioSharedPlaylistFragment::class.java.simpleName
    }
}
