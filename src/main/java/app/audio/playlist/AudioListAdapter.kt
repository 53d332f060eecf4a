/*
 * Keeps one flat list of section headers and playable rows and turns player state updates into
 * flag changes written straight onto those items. It follows each change with targeted change
 * notifications and a smooth scroll to the selected row. setData installs the list and rebuilds
 * two id lookups. changeCurrentlySelected handles the audio player and changeTtsSelected handles
 * text-to-speech; both share selectedPosition and firstSelectionPending to move the selection.
 * Until setData has run, the lookups are empty, so every state update drops the selection.
 */
package app.audio.playlist

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import audio.AudioPlayer.AudioPlayerUiState
import app.support.DateUtil
import app.support.DeviceInfo
import app.ui.binding.AudioPlayerRowBinding
import app.ui.binding.AudioPlayerSectionBinding
import at.apa.pdfwlclient.audio.tts.TtsPlaybackManager.TTSPlayerUiState
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import timber.log.Timber
import kotlin.math.min

/**
 * Adapter for one playlist that mixes section headers and playable rows. isPodcast switches how
 * durations are formatted and whether progress is shown.
 */
class AudioListAdapter constructor(
    private val isPodcast: Boolean,
    private val context: Context,
    private val dateUtil: DateUtil,
    private val deviceHelper: DeviceInfo
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // callback mechanism
    var onItemClickListener: ((PlaylistItem, Int) -> Unit)? = null

    /**
     * Fired by a tap on a row's info area when progress is shown; no index is passed.
     */
    var onItemLongClickListener: ((PlaylistItem) -> Unit)? = null

    /**
     * Fired only when play is tapped on the row that is already selected.
     */
    var onPlayClickListener: ((PlaylistItem, Int) -> Unit)? = null


    /**
     * Receives the adapter position with sections counted, unlike the other indexed callbacks,
     * which get the playable-row index.
     */
    var onPauseClickListener: ((PlaylistItem, Int) -> Unit)? = null

    private var recyclerView: RecyclerView? = null
    /**
     * Holds the list passed to setData by reference; the selection, playing, loading and progress
     * flags are written directly into these item objects.
     */
    private var audioListItems: List<PlaylistItem> = listOf()
    /**
     * Maps id to a position counted over playable rows only, so [section, A, B, section, C] gives
     * A=0, B=1, C=2. When ids repeat, the last one wins.
     */
    private var idToPositionMap: Map<String?, Int> = mapOf()
    private var selectedPosition: Int? = null
    /**
     * Stays true until the first scroll to a selection, so that a repeated update for the same row
     * still scrolls once, for example when setData already marked that row as selected.
     */
    private var firstSelectionPending = true
    /**
     * Maps id to the full adapter position with sections included; this is used to index
     * audioListItems directly.
     */
    private var idToIndexMap: Map<String?, Int> = mapOf()

    /**
     * Dark styling applies only inside ArticleReaderActivity with its dark-mode preference on, and
     * it is evaluated once, at construction.
     */
    private val isArticleReader = (context is ArticleReaderActivity &&
        context.preferencesHelper.getArticleReaderDarkMode())

    /**
     * Read once, and new row holders become read-only from this value, whereas changeTtsSelected
     * asks the device again on every call.
     */
    private val isTouchExplorationEnabled = deviceHelper.isTouchExplorationEnabled(context)

    /**
     * Sends no adapter notification and does not reset lastAudioUiState, lastTtsUiState or
     * firstSelectionPending.
     */
    fun setData(items: List<PlaylistItem>, recyclerView: RecyclerView?) {
        Timber.d("Audio -> AudioListAdapter setData()")

        this.audioListItems = items
        this.recyclerView = recyclerView

        this.selectedPosition = this.audioListItems.indexOfFirst { item -> item.selectedItem }.takeIf { index ->
            index != -1
        } ?: null

        this.idToPositionMap = this.audioListItems
            .filterNot { it.isSection }
            .mapIndexed { index, item -> item.id to index }
            .toMap()

        this.idToIndexMap = this.audioListItems
            .mapIndexed { index, item -> item.id to index }
            .toMap()

        // The item animator is removed above 100 items, and a later, shorter list does not restore
        // it.
        if (items.size > 100) {
            recyclerView?.itemAnimator = null
        }
    }

    /**
     * Unknown ids are ignored, and no notification is sent, so the new progress only appears when
     * the row is next bound.
     */
    fun updateCurrentProgress(id: String, progress: Long) {
        val index = this.idToIndexMap[id] ?: return

        this.audioListItems[index].currentProgress = progress
    }

    /**
     * Clears the flags and rebinds the row but leaves selectedPosition set, so the next state
     * update still treats that row as the previous selection.
     */
    fun clearSelection() {
        this.selectedPosition?.let { prev ->
            this.audioListItems[prev].selectedItem = false
            this.audioListItems[prev].currentlyPlaying = false
            this.audioListItems[prev].loading = false

            notifyItemChanged(prev)
        }
    }

    private var lastAudioUiState: AudioPlayerUiState? = null

    fun changeCurrentlySelected(audioPlayerUiState: AudioPlayerUiState) {
        Timber.d("Audio -> AudioListAdapter changeCurrentlySelected: audioPlayerUiState: $audioPlayerUiState")

        // States are compared with ==, so an equal repeated state is skipped entirely.
        if (lastAudioUiState == audioPlayerUiState) {
            return
        }

        // Deselect current selection.
        this.selectedPosition?.let { prev ->
            this.audioListItems[prev].selectedItem = false
            this.audioListItems[prev].currentlyPlaying = false
            this.audioListItems[prev].loading = false
        }

        // Select new selection, if present.
        val newSelection = this.idToIndexMap[audioPlayerUiState.playerItem.mediaId] ?: return dropSelection(true)

        // Reached only when the media id is in the list. Otherwise dropSelection rebinds the old
        // row and clears selectedPosition, and lastAudioUiState stays unchanged, so the same state
        // is processed again next time.
        this.audioListItems[newSelection].selectedItem = true
        this.audioListItems[newSelection].currentlyPlaying = audioPlayerUiState.isPlaying

        // Update the previously selected item and the newly selected item at the same time.
        val prevSelection = this.selectedPosition
        // One range covers both rows. A previous row of 2 and a new row of 5 give start 2 and end
        // 6, so rows 2 to 5 are rebound. With no previous row and a new row of 3, min(MAX_VALUE,
        // 3) = 3 and max(0, 3) + 1 = 4, which is a single row.
        val rangeStart = min(prevSelection ?: Int.MAX_VALUE, newSelection)
        val rangeEnd = java.lang.Integer.max(prevSelection ?: 0, newSelection) + 1
        notifyItemRangeChanged(rangeStart, rangeEnd - rangeStart)

        // Store the new selection and scroll to it.
        when (this.selectedPosition) {
            null -> {
                this.selectedPosition = newSelection
                scrollToSelectedItem()
                firstSelectionPending = false
            }
            // When the update is for the same row, it scrolls only if no scroll has happened yet.
            newSelection -> {
                // If firstSelectionPending is true, the current selection has to be scrolled to.
                if (firstSelectionPending) {
                    scrollToSelectedItem()
                    firstSelectionPending = false
                }
            }
            else -> {
                this.selectedPosition = newSelection
                scrollToSelectedItem()
                firstSelectionPending = false
            }
        }

        lastAudioUiState = audioPlayerUiState
    }

    private var lastTtsUiState: TTSPlayerUiState? = null

    /**
     * Works like changeCurrentlySelected, except that while touch exploration is on, it changes
     * the flags without rebinding any row, both here and when it drops the selection.
     */
    fun changeTtsSelected(ttsPlayerUiState: TTSPlayerUiState) {
        if (lastTtsUiState == ttsPlayerUiState) {
            return
        }

        // Deselect current selection.
        this.selectedPosition?.let { prev ->
            this.audioListItems[prev].selectedItem = false
            this.audioListItems[prev].currentlyPlaying = false
            this.audioListItems[prev].loading = false
        }

        // Select new selection, if present.
        val newSelection = this.idToIndexMap[ttsPlayerUiState.currentMediaItem?.id ?: ""]
            ?: return dropSelection(deviceHelper.isTouchExplorationEnabled(context).not())

        this.audioListItems[newSelection].selectedItem = true
        this.audioListItems[newSelection].currentlyPlaying = ttsPlayerUiState.isCurrentlyPlaying

        if (deviceHelper.isTouchExplorationEnabled(context).not()) {
            // Update the previously selected item and the newly selected item at the same time.
            val prevSelection = this.selectedPosition
            val rangeStart = min(prevSelection ?: Int.MAX_VALUE, newSelection)
            val rangeEnd = java.lang.Integer.max(prevSelection ?: 0, newSelection) + 1
            notifyItemRangeChanged(rangeStart, rangeEnd - rangeStart)
        }

        // Store the new selection and scroll to it.
        when (this.selectedPosition) {
            null -> {
                this.selectedPosition = newSelection
                scrollToSelectedItem()
                firstSelectionPending = false
            }
            newSelection -> {
                // If firstSelectionPending is true, the current selection has to be scrolled to.
                if (firstSelectionPending) {
                    scrollToSelectedItem()
                    firstSelectionPending = false
                }
            }
            else -> {
                this.selectedPosition = newSelection
                scrollToSelectedItem()
                firstSelectionPending = false
            }
        }

        lastTtsUiState = ttsPlayerUiState
    }

    /**
     * Only the previous row is rebound, and only when notify is true.
     */
    private fun dropSelection(notify: Boolean) {
        this.selectedPosition?.let { prev -> if (notify) notifyItemChanged(prev) }
        this.selectedPosition = null
    }

    private fun scrollToSelectedItem() {
        Timber.d("Audio -> AudioListAdapter scrollToSelectedItem: %s/%s", selectedPosition, itemCount)
        this.selectedPosition?.let { selectedPosition ->
            recyclerView?.post {
                scrollToPosition(selectedPosition)
            }
        }
    }

    private fun scrollToPosition(selectedPosition: Int) {
        // A non-touch nested scroll is started first so that nested-scrolling parents are told
        // about the programmatic scroll.
        recyclerView?.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
        recyclerView?.smoothScrollToPosition(selectedPosition)
    }

    override fun getItemCount(): Int {
        return audioListItems.size
    }

    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return if (!audioListItems[position].isSection) {
            AUDIO_ITEM
        } else {
            AUDIO_SECTION
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = audioListItems[position]
        if (holder is AudioItemViewHolder) {
            // Podcast durations are seconds held in a string; a non-numeric value shows as empty text.
            // Other durations are shown as given.
            val durationText = if (isPodcast) {
                item.duration.toLongOrNull()?.let { durationSec ->
                    dateUtil.formatSecondsAsTime(durationSec)
                } ?: ""
            } else {
                item.duration
            }

            // The index is looked up by id, so rows that share an id all get the last one's index.
            holder.bind(
                item,
                idToPositionMap[item.id],
                durationText
            )
        } else if (holder is SectionViewHolder) {
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than AUDIO_SECTION gets a playable row holder, and podcast mode
        // turns progress display on.
        if (viewType == AUDIO_SECTION) {
            return SectionViewHolder(
                binding = AudioPlayerSectionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                isDarkMode = isArticleReader,
                isPodcast = isPodcast
            )
        } else {
            return AudioItemViewHolder(
                binding = AudioPlayerRowBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                isDarkMode = isArticleReader,
                showProgress = isPodcast,
                isReadOnly = isTouchExplorationEnabled
            )
        }
    }

    companion object {
        private const val AUDIO_SECTION = 0
        private const val AUDIO_ITEM = 1
    }
}
