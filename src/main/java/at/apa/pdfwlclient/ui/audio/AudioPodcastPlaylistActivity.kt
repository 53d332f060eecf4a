/*
 * Shows a podcast's episodes and keeps them in step with the shared AudioPlayer. onCreate connects
 * the adapter to the player, attaches the presenter and starts presenter.openPodcast in the
 * lifecycle scope. The presenter reaches the screen through the AudioPodcastPlaylistView methods
 * dismiss, showPodcast and finishView. showPodcast hands the feed to the player unless the player
 * already holds it, then fills the list from the player's copy. While the screen is resumed, it is
 * registered as a player listener under the class-name tag and passes each playback event to the
 * adapter as a selection, progress or loading change.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.util.Consumer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.AudioPodcastBinder
import app.audio.playlist.AudioListAdapter
import app.audio.playlist.AudioPodcastPlaylistPresenter
import app.audio.playlist.AudioPodcastPlaylistView
import app.support.DeviceInfo
import app.ui.binding.AudioPodcastPlaylistBinding
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import audio.AudioPlayer
import audio.AudioPlayer.AudioListener
import audio.AudioPlayer.AudioPlayerUiState
import kotlinx.coroutines.launch

/**
 * A podcast's episode list (from the widget or an MPS.playPodcast:// link): the presenter loads the feed, the episodes
 * go into the shared AudioPlayer, rows play/pause them and a long click opens an episode's details.
 */
class AudioPodcastPlaylistActivity : BaseActivity(), AudioPodcastPlaylistView, AudioListener {
    /**
     * Injected by activityComponent.inject in onCreate; reading any of these three before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: AudioPodcastPlaylistPresenter
    lateinit var audioPlayer: AudioPlayer
    lateinit var deviceInfo: DeviceInfo

    private lateinit var binding: AudioPodcastPlaylistBinding
    private lateinit var adapter: AudioListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = AudioPodcastPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar.toolbar, binding.audioRoot)
        // Left empty because the list header shows the podcast's title and subtitle.
        supportActionBar?.title = ""
        // Built only after injection, because it needs deviceInfo.
        adapter = AudioListAdapter(true, this, dateUtil, deviceInfo)
        // Connects the rows' actions to the shared player, so the adapter must exist before this
        // call.
        AudioPodcastBinder().bindListeners(adapter, audioPlayer)
        // A long click passes only the episode's title and lead to the details screen.
        adapter.onItemLongClickListener = { AudioPodcastDetailsActivity.start(this, it.title, it.lead) }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter
        // Attached before openPodcast starts, so the presenter's callbacks have a view to reach.
        presenter.attachView(this)
        // A missing extra is passed on as an empty url rather than null.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        // Runs in lifecycleScope, so the load is cancelled when the activity is destroyed.
        lifecycleScope.launch { presenter.openPodcast(url) }
    }

    override fun onResume() {
        super.onResume()
        // Listens only while resumed; onPause removes the registration under the same tag.
        audioPlayer.addListener(tag, this)
        // The minified bar is put into its container again on each resume, and both callbacks do
        // nothing here.
        attachMinifiedPlayer(binding.minifiedPlayerContainer, Consumer<AudioSharedMinifiedView> { }, Runnable { })
    }

    override fun onPause() {
        super.onPause()
        audioPlayer.removeListener(tag)
    }

    override fun onDestroy() {
        // Detached before super.onDestroy, so a late presenter callback finds no view.
        presenter.detachView()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes the screen instead of navigating up.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** The feed is loading: list hidden, progress shown. */
    override fun dismiss() {
        binding.recyclerView.visibility = View.INVISIBLE
        showLoading()
    }

    /** Loading is over. */
    override fun finishView() {
        hideLoading()
        binding.recyclerView.visibility = View.VISIBLE
    }

    override fun showPodcast(audioPlayerObject: AudioPlayerObject) {
        binding.listHeaderTitle.text = audioPlayerObject.title
        binding.listHeaderSubtitle.text = audioPlayerObject.subtitle
        // The list is kept when the player already holds this podcast, so its playback and selection go on.
        if (audioPlayer.currentAudioPlayerObject().title != audioPlayerObject.title || !audioPlayer.isActive) {
            audioPlayer.setAudioPlayerObject(audioPlayerObject)
        }
        // After the check above, the player's current object is either the one just set or an
        // active one with the same title. The rows always come from the player, so they match what
        // it plays.
        adapter.setData(audioPlayer.currentAudioPlayerObject().playListItems, binding.recyclerView)
        // Redraws every row.
        adapter.notifyDataSetChanged()
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        // Any item's loading state toggles the screen-wide progress indicator, whatever
        // playlistItemId it concerns.
        if (isLoading) showLoading() else hideLoading()
    }

    /**
     * Connect, playback-state and metadata events all move the adapter's selection to the latest
     * UI state, and a disconnect clears it.
     */
    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) = adapter.changeCurrentlySelected(audioPlayerUiState)

    override fun onPlayerDisconnected() = adapter.clearSelection()

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) = adapter.changeCurrentlySelected(audioPlayerUiState)

    /**
     * A saved progress updates only the row with that playlistItemId.
     */
    override fun onCurrentlySelectedProgressSaved(playlistItemId: String, progressInMillis: Long) =
        adapter.updateCurrentProgress(playlistItemId, progressInMillis)

    override fun onMediaMetadataChanged(audioPlayerUiState: AudioPlayerUiState) = adapter.changeCurrentlySelected(audioPlayerUiState)

    companion object {
        // Key used both to add and to remove this screen as a player listener.
        val tag: String = AudioPodcastPlaylistActivity::class.java.simpleName
        private const val EXTRA_URL = "BUNDLE_PODCAST_URL"

        // The podcast url is the only value the screen is started with.
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, AudioPodcastPlaylistActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }
}
