/*
 * Shows a text-to-speech playlist screen for one issue, in one of three modes passed in the
 * launching intent. onCreate reads the extras, shows a loading state and asks the presenter, in
 * lifecycleScope, to build an AudioPlayerObject. The presenter answers through
 * onAudioPlayerObjectCreated, which stores the object and registers this activity with
 * TtsPlaybackManager as a player view. The manager then calls onInitialized, which binds the list,
 * may start a requested item, reveals the content and hides loading; later callbacks keep the
 * adapter's selection in step with playback. Reader modes dock a minified player whose show and
 * hide callbacks adjust the bottom margin, while accessibility mode pauses in onPause and releases
 * the service in onDestroy.
 */
package at.apa.pdfwlclient.ui.audio

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.core.util.Consumer
import androidx.core.view.AccessibilityDelegateCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerViewAccessibilityDelegate
import app.audio.playlist.AudioListAdapter
import playlist.AudioTtsPlaylistView
import app.data.DataManager
import app.prefs.AppPreferences
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import app.support.ContextHelper
import app.support.DateUtil
import app.support.DeviceInfo
import app.support.FileCacheManager
import app.support.ViewHelper
import app.support.setMargins
import app.ui.binding.AudioTtsPlaylistBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import tts.TtsPlaylistController
import audio.AudioPlayer

/**
 * Acts both as the presenter's view and as the player view that TtsPlaybackManager reports to,
 * keyed by TAG.
 */
class AudioTTSPlaylistActivity : BaseActivity(),
    TtsPlaybackManager.PlayerViewCallback,
    AudioTtsPlaylistView {

    @Inject
    lateinit var audioTTSPlaylistPresenter: AudioTtsPlaylistPresenter

    @Inject
    lateinit var ttsPlayer: TtsPlaybackManager

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var mViewUtil: ViewHelper

    @Inject
    lateinit var helper: FileCacheManager
    @Inject
    lateinit var dialogFactory: AppPreferences
    @Inject
    lateinit var statsManager: StatsManager
    @Inject
    lateinit var settings: DataManager

    @Inject
    lateinit var mDeviceHelper: DeviceInfo
    @Inject
    lateinit var mDateUtil: DateUtil

    private lateinit var binding: AudioTtsPlaylistBinding
    private var adapter: AudioListAdapter? = null
    private var playerObject: AudioPlayerObject? = null
    /**
     * The initial value is replaced in onCreate by the intent extra, which may be null; a null id
     * stops the presenter call.
     */
    private var issueId: String? = ""
    private var sectionId: String? = ""
    private var ttsType: TTSType? = null
    /**
     * When set and matched by an item id in the playlist, onInitialized starts playback at that
     * item.
     */
    private var newsItemId: String? = null
    /**
     * One listener instance is kept and bound again to every adapter that bindPlayerUi creates.
     */
    private val itemClickListener = ItemClickListener()

    /**
     * Hands a playlist and start item to the TTS manager; autoplay decides whether speech begins
     * at once.
     */
    private fun startTts(
        audioPlayerObject: AudioPlayerObject?,
        issueId: String,
        newsItem: PlaylistItem,
        autoplay: Boolean
    ) {
        Logger.instance.log("Audio -> handleTtsStart")
        // The other audio player is stopped first, so its playback and TTS do not run together.
        if (ContextHelper.isAudioServiceRunning(this)) {
            audioPlayer.stopPlayback()
        }
        ttsPlayer.initAudioPlayerObject(audioPlayerObject, issueId, newsItem, autoplay)
        // Only the reader modes use the docked minified player; accessibility mode inflates its
        // own inline player in bindPlayerUi.
        if (ttsType == TTSType.ArticleReader || ttsType == TTSType.PdfReader) {
            attachMinifiedPlayer(
                binding.minifiedPlayerContainer,
                Consumer<AudioSharedMinifiedView> { setBottomOverlay(true) },
                Runnable { setBottomOverlay(false) })
        }
    }

    /**
     * Every accessibility action on the title, the date, the list or any list item pauses TTS
     * before the default handling runs, so speech stops while an accessibility service works on
     * these views.
     */
    private fun setupAccessibilityDelegates() {
        binding.audioTvCurrentMutation.accessibilityDelegate =
            object : View.AccessibilityDelegate() {
                override fun performAccessibilityAction(
                    host: View, action: Int,
                    args: Bundle?
                ): Boolean {
                    Logger.instance.log("Accessibility Event: $action")
                    ttsPlayer.pause()
                    return super.performAccessibilityAction(host, action, args)
                }
            }

        binding.audioTvCurrentDate.accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun performAccessibilityAction(
                host: View, action: Int,
                args: Bundle?
            ): Boolean {
                Logger.instance.log("Accessibility Event: $action")
                ttsPlayer.pause()
                return super.performAccessibilityAction(host, action, args)
            }
        }

        binding.audioRecyclerview.setAccessibilityDelegateCompat(object :
                RecyclerViewAccessibilityDelegate(binding.audioRecyclerview) {

                override fun performAccessibilityAction(host: View, action: Int,
                                                        args: Bundle?): Boolean {
                    Logger.instance.log("Recycler Accessibility Event: $action")
                    ttsPlayer.pause()
                    return super.performAccessibilityAction(host, action, args)
                }

                // A new item delegate is returned on each call, and each one pauses playback the
                // same way.
                override fun getItemDelegate(): AccessibilityDelegateCompat {
                    return object : AccessibilityDelegateCompat() {
                        override fun performAccessibilityAction(
                            host: View, action: Int,
                            args: Bundle?
                        ): Boolean {
                            Logger.instance.log("Item Accessibility Event: $action")
                            ttsPlayer.pause()
                            return super.performAccessibilityAction(host, action, args)
                        }
                    }
                }
            }
        )
    }

    /**
     * True reserves the overlay height at the bottom so content stays above the minified player;
     * false empties its container and sets the margin back to zero.
     */
    private fun setBottomOverlay(isTtsReaderActive: Boolean) {
        if (isTtsReaderActive) {
            binding.audioRoot.setMargins(
                bottomMargin = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height)
            )
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            binding.audioRoot.setMargins(
                bottomMargin = 0f
            )
        }
    }

    /**
     * Shown when no voice is installed; OK connects again as player view only if a player object
     * already exists, and cancel closes the screen.
     */
    override fun onWaitForLanguages() {
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(R.string.audio_tts_init_voice_not_installed)
            .setPositiveButton(R.string.audio_tts_init_voice_not_installed_ok) { dialog: DialogInterface, _: Int ->
                if (playerObject != null) {
                    ttsPlayer.connectPlayerView(TAG, this)
                }
                dialog.dismiss()
            }
            .setNeutralButton(R.string.audio_tts_init_voice_not_installed_cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    /**
     * Builds a new adapter on every call, replacing the previous one; does nothing until
     * playerObject is set.
     */
    fun bindPlayerUi() {
        if (playerObject != null) {
            binding.audioTvCurrentMutation.text = playerObject?.title
            binding.audioTvCurrentDate.text = playerObject?.subtitle
            adapter = AudioListAdapter(false, this, mDateUtil, mDeviceHelper)
            binding.audioRecyclerview.apply {
                layoutManager = LinearLayoutManager(context)
                adapter = this@AudioTTSPlaylistActivity.adapter
            }
            // Click handling is bound before data is set, so the first rendered rows already route
            // taps through ItemClickListener.
            adapter?.let { itemClickListener.bindTtsListeners(it, ttsPlayer) }
            playerObject?.let { adapter?.setData(it.playListItems, binding.audioRecyclerview) }

            if (ttsType == TTSType.Accessibility) {
                // Clearing first keeps repeated calls from stacking several inflated players in
                // the container.
                binding.accessibilityPlayerContainer.removeAllViews()
                layoutInflater.inflate(R.layout.view_accessibility_player, binding.accessibilityPlayerContainer)
                setupAccessibilityDelegates()

                // The pane title makes accessibility services announce the screen with the first
                // item's title, or with an empty title when the list is empty.
                val announce = getString(R.string.audio_tts_accessibility_open_announcement, playerObject?.playListItems?.firstOrNull()?.title ?: "")
                binding.root.accessibilityPaneTitle = announce
            }
        }
    }

    /**
     * Example: with issue "A", newsItemId "n2" and items n1 and n2, startTts runs with n2 and
     * autoplays only in ArticleReader mode; an unmatched id starts nothing.
     */
    override fun onInitialized(ttsPlayerUiState: TtsPlaybackManager.TTSPlayerUiState) {
        Logger.instance.log("Audio -> onPlayerConnected, ttsPlayerUiState=$ttsPlayerUiState")
        bindPlayerUi()
        adapter?.changeTtsSelected(ttsPlayerUiState)
        val localIssueId = issueId
        val localNewsItemId = newsItemId
        val playerObj = playerObject
        if (localIssueId != null && localNewsItemId != null && playerObj != null) {
            playerObj.playListItems?.firstOrNull { it.id == localNewsItemId }?.let { newsItem ->
                startTts(playerObj, localIssueId, newsItem, ttsType == TTSType.ArticleReader)
            }

        }
        // The content has been invisible since onCreate.
        binding.audioRoot.visibility = View.VISIBLE
        // Pairs with showLoading() in onCreate; onInitError() closes the same pair.
        hideLoading()
    }

    override fun onItemChanged(ttsPlayerUiState: TtsPlaybackManager.TTSPlayerUiState) {
        Logger.instance.log("Audio -> onMediaMetadataChange, ttsPlayerUiState=$ttsPlayerUiState")
        adapter?.changeTtsSelected(ttsPlayerUiState)
    }

    /**
     * Progress is not shown on this screen.
     */
    override fun onProgress(progress: Int, length: Int) {
        // Do Nothing
    }

    override fun onPlayStateChanged(ttsPlayerUiState: TtsPlaybackManager.TTSPlayerUiState) {
        Logger.instance.log("Audio -> onPlaybackStateChanged, ttsPlayerUiState=$ttsPlayerUiState")
        adapter?.changeTtsSelected(ttsPlayerUiState)
    }

    override fun onReleased() {
        // Removes the highlight once the manager releases the player.
        adapter?.clearSelection()
    }


    override fun close() {
        Logger.instance.log("$TAG -> close activity")
        finish()
    }

    override fun getContext(): Context = this

    /**
     * Finishing the view here only hides loading; the activity stays open.
     */
    override fun finishView() = hideLoading()

    /**
     * The resource is shown as a toast.
     */
    override fun setStatusColor(messageRes: Int) = showToast(messageRes)

    /**
     * Injection must come before binding and presenter use; attachView comes before the presenter
     * is launched so its callbacks reach this view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        binding = AudioTtsPlaylistBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar.toolbar, binding.audioRoot)

        audioTTSPlaylistPresenter.attachView(this)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.title = ""

        // These keys match the ones Launcher.start writes.
        issueId = intent.getStringExtra("BUNDLE_ISSUE_ID")
        sectionId = intent.getStringExtra("BUNDLE_SECTION_ID")
        ttsType = IntentCompat.getParcelableExtra(
                intent,
                "BUNLDE_TTSMODE",
                TTSType::class.java)
        newsItemId = intent.getStringExtra("BUNDLE_NEWSITEM_ID")
        showLoading()

        // Stays invisible until onInitialized, so a half-built list is never shown.
        binding.audioRoot.visibility = View.INVISIBLE

        // On tablets the content is inset: padding[0] and padding[1] become the left and right
        // margins, and the top margin is the action bar height.
        if (resources.getBoolean(R.bool.isTablet)) {
            val padding = mViewUtil.calculateContentPadding()
            val params =
                binding.audioRoot.layoutParams
            (params as FrameLayout.LayoutParams).setMargins(
                padding[0],
                mViewUtil.getActionBarHeight(),
                padding[1],
                0
            )
            binding.audioRoot.setBackgroundColor(
                ContextCompat.getColor(this, R.color.main_background)
            )
            // The minified player gets the higher elevation, 12dp against 8dp, so it draws above
            // the content card.
            if (ttsType == TTSType.ArticleReader || ttsType == TTSType.PdfReader) {
                binding.audioRoot.elevation =
                    mViewUtil.dpToPx(8f).toFloat()
                binding.minifiedPlayerContainer.elevation =
                    mViewUtil.dpToPx(12f).toFloat()
            }
        }
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.AudioPlayerTTS))
        val localIssueId = issueId
        val tts = ttsType
        // Without an issue id or mode no presenter call is made.
        if (localIssueId != null && tts != null) {
            lifecycleScope.launch {
                audioTTSPlaylistPresenter.initAudioPlayerObject(localIssueId, sectionId, tts)
            }
        }
    }

    override fun onAudioPlayerObjectCreated(audioPlayerObject: AudioPlayerObject) {
        // Stored before connecting, because onInitialized and bindPlayerUi read playerObject.
        playerObject = audioPlayerObject
        val tag = TAG
        Logger.instance.log("$tag -> onAudioPlayerObjectCreated: $audioPlayerObject")
        ttsPlayer.connectPlayerView(tag, this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_accessibilityplayer, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters by the same TAG used to connect; only accessibility mode also releases the
        // playback service.
        ttsPlayer.releasePlayerView(TAG)
        if (ttsType == TTSType.Accessibility) {
            ttsPlayer.releaseService()
        }
        audioTTSPlaylistPresenter.detachView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up navigation simply closes the screen; the settings item opens the accessibility TTS
        // settings.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        if (id == R.id.menu_settings) {
            AudioTTSAccessibilitySettingsActivity.start(this)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Only accessibility mode pauses speech when the screen leaves the foreground.
        if (ttsType == TTSType.Accessibility) {
            ttsPlayer.pause()
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        mViewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        // The settings item is visible only in accessibility mode.
        mViewUtil.setMenuItemVisible(
            menu.findItem(R.id.menu_settings),
            ttsType == TTSType.Accessibility
        )
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reattached on each resume in reader modes, so the docked player and margin are restored
        // after returning.
        if (ttsType == TTSType.ArticleReader || ttsType == TTSType.PdfReader) {
            attachMinifiedPlayer(
                binding.minifiedPlayerContainer,
                Consumer<AudioSharedMinifiedView> { setBottomOverlay(true) },
                Runnable { setBottomOverlay(false) }
            )
        }
    }

    override fun onInitError() {
        // Loading is hidden before the error dialog; OK closes the activity.
        hideLoading()
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle).setMessage(R.string.audio_tts_init_error)
                .setPositiveButton(R.string.ok) { dialog: DialogInterface, _: Int ->
                    dialog.dismiss()
                    finish()
                }.show()
    }

    /**
     * Decides whether a tapped item belongs to the playlist the manager already holds.
     */
    private inner class ItemClickListener : TtsPlaylistController() {

        override fun handleItemClick(item: PlaylistItem, position: Int, ttsPlayer: TtsPlaybackManager) {
            val playerHashCode = ttsPlayer.audioPlayerObjectHashCode
            // A different hash means the manager holds another playlist, so the tapped item starts
            // a fresh session with autoplay, using an empty id when issueId is null.
            if (playerHashCode != playerObject?.hashCode()) {
                Logger.instance.log("Audio -> onItemClick new playlist - initializing tts player")
                startTts(playerObject, issueId ?: "", item, true)
            } else {
                super.handleItemClick(item, position, ttsPlayer)
            }
        }
    }

    /**
     * Parcelled as its constant name and restored with valueOf, so the written name must match a
     * constant exactly.
     */
    enum class TTSType : Parcelable {
        Accessibility, PdfReader, ArticleReader;

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        /**
         * Named CREATOR so Android finds the static Parcelable creator for this enum.
         */
        companion object CREATOR : Parcelable.Creator<TTSType> {
            override fun createFromParcel(source: Parcel): TTSType {
                return valueOf(source.readString()!!)
            }

            override fun newArray(size: Int): Array<TTSType?> {
                return arrayOfNulls(size)
            }
        }
    }

    companion object Launcher {

        private val TAG = AudioTTSPlaylistActivity::class.java.simpleName

        /**
         * sectionId and newsItemId are optional and stored as null when omitted.
         */
        fun start(activity: Activity, mode: TTSType, issueId: String, sectionId: String? = null, newsItemId: String? = null) {
            val i = Intent(activity, AudioTTSPlaylistActivity::class.java).apply {
                putExtras(Bundle().apply {
                    putParcelable("BUNLDE_TTSMODE", mode)
                    putString("BUNDLE_ISSUE_ID", issueId)
                    putString("BUNDLE_SECTION_ID", sectionId)
                    putString("BUNDLE_NEWSITEM_ID", newsItemId)
                })
            }
            activity.startActivity(i)
        }
    }
}
