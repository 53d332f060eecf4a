/*
 * Feeds a RecyclerView with issue rows whose layout resource and fixed width or height are chosen
 * once, from the adapter type and the app configuration, when the adapter is built. Row state
 * lives in mutable IssueResponse objects held by the adapter. Event handlers change those fields
 * and then post an integer payload, which the payload overload of onBindViewHolder turns into a
 * narrow rebind of progress, selection, spinner or active icon. setIssues starts main-thread
 * collectors on ProgressBus and IssueEventBus that drive these updates. unregisterSubscriptions
 * cancels them; the scopes are tied to no lifecycle.
 */
package app.issues.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.whitelabel.R
import app.support.DateUtil
import app.support.DeviceInfo
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.issue.parser.IssueDownloadLoader
import events.ProgressBus
import events.IssueEvent
import events.IssueEventBus
import events.ItemGroupProgress
import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.launch
import java.util.Hashtable

/**
 * position is this adapter's own index among shelves, fixed at construction, and only CALVITRA
 * reads it to pick the hero layout. width, height and widget are read only by the two widget
 * types.
 */
class IssueItemAdapter(private val type: IssueAdapterType,
                       private val position: Int,
                       private val width: Int,
                       private val height: Int,
                       private val widget: DashboardWidget?,
                       private val context: Context,
                       private val listener: Fragment,
                       private val deviceHelper: DeviceInfo,
                       private val assetsHelper: AppConfig,
                       private val dateUtil: DateUtil,
                       private val preferencesHelper: AppPreferences,
                       private val issueLoader: IssueDownloadLoader) :
    RecyclerView.Adapter<IssueItemViewHolder>() {
    companion object

    /**
     * The log prefix includes the type, so output from several adapters on one screen can be told
     * apart.
     */
    private fun tag() = "IssueItemAdapter ($type)"

    /* ---------------- Data ---------------- */
    private val items: MutableList<IssueResponse> = mutableListOf()
    /**
     * Appends without notifying RecyclerView, so the caller must notify before the new rows show.
     */
    fun addIssues(list:List<IssueResponse>) { items.addAll(list) }
    /**
     * Throws IndexOutOfBoundsException for an index outside items.
     */
    fun getIssue(el:Int) = items[el]
    override fun getItemCount(): Int = items.size

    /* ---------------- Config ---------------- */
    private fun createIssueItemConfig(): IssueItemConfig {
        // Every branch returns a full IssueItemConfig. Where a dimension is not taken from
        // resources or the constructor, -1 is passed for it.
        return when (type) {
            IssueAdapterType.GRIDSHELF -> {
                val issueWidth = context.resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt()
                // With first-row highlighting, the height is the shared fixed shelf height divided
                // by a float divisor, truncated by toInt. For example, 600px / 2.0 gives 300px.
                // Without highlighting the height is -1.
                val issueHeight = if (assetsHelper.isGridshelfHighlightFirstRow) {
                    (context.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height) /
                            ResourcesCompat.getFloat(context.resources, R.dimen.calvitra_fixedissueheight_divisor)).toInt()
                } else {
                    -1
                }
                val layoutType = if (assetsHelper.isGridshelfHighlightFirstRow) {
                    IssueLayoutType.FIXED_WIDTH_HERO
                } else {
                    IssueLayoutType.FIXED_WIDTH
                }
                IssueItemConfig(R.layout.item_issue_fixedwidth, type, layoutType, issueWidth, issueHeight)
            }

            IssueAdapterType.CALVITRA -> {
                val issueHeight = (context.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height) /
                        ResourcesCompat.getFloat(context.resources, R.dimen.calvitra_fixedissueheight_divisor)).toInt()
                // Only the adapter built with position 0 gets the hero layout, and only when the
                // flag is on. The per-row position passed to onBindViewHolder plays no part here.
                val layoutType = if (assetsHelper.isCalvitraHighlightFirstRow && position == 0) {
                    IssueLayoutType.FIXED_HEIGHT_HERO
                } else {
                    IssueLayoutType.FIXED_HEIGHT
                }
                IssueItemConfig(R.layout.item_issue_fixedheight, type, layoutType,
                    -1, issueHeight)
            }

            IssueAdapterType.ZALNOLOR -> {
                val issueWidth = context.resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt()
                val layoutType = IssueLayoutType.FIXED_WIDTH
                IssueItemConfig(R.layout.item_issue_fixedwidth, type, layoutType,
                    issueWidth, -1)
            }

            IssueAdapterType.ISSUE_BOTTOMSHEET -> {
                val issueHeight = context.resources.getDimension(R.dimen.bottomsheet_issue_fixed_height).toInt()
                val layoutType = IssueLayoutType.FIXED_HEIGHT
                IssueItemConfig(R.layout.item_issue_fixedheight, type, layoutType,
                    -1, issueHeight)
            }

            IssueAdapterType.SUBMUTATION_DIALOG -> {
                // Uses the same base height as CALVITRA but divides it by its own divisor
                // resource.
                val divisor = ResourcesCompat.getFloat(context.resources, R.dimen.submutations_shelf_fixedissueheight_divisor)
                val issueHeight = (context.resources.getDimension(R.dimen.calvitra_recyclerview_fixed_height) / divisor).toInt()
                val layoutType = IssueLayoutType.FIXED_HEIGHT
                IssueItemConfig(R.layout.item_issue_fixedheight, type, layoutType, -1, issueHeight)
            }

            // widget sizes come from the constructor
            IssueAdapterType.WIDGET_LATESTISSUES_PAGER -> IssueItemConfig(
                R.layout.item_issue_viewpager, type, IssueLayoutType.FIXED_HEIGHT, width, height, widget
            )
            IssueAdapterType.WIDGET_LATESTISSUES_LIST -> IssueItemConfig(
                R.layout.item_issue_fixedheight, type, IssueLayoutType.FIXED_HEIGHT, width, height, widget
            )
        }
    }

    init {
        Logger.instance.log("IssueItemAdapter -> type=$type")
    }

    /**
     * Declared after init, so it is computed after the constructor log line. It is fixed for the
     * adapter's life, so every view holder shares one layout resource and one sizing.
     */
    private val config: IssueItemConfig = createIssueItemConfig()

    /* ---------------- VH lifecycle ---------------- */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueItemViewHolder {
        // attachToRoot is false because RecyclerView adds the view itself.
        val v = LayoutInflater.from(parent.context).inflate(config.viewResource, parent, false)
        return IssueItemViewHolder(
            v, listener, config, deviceHelper, assetsHelper, dateUtil, preferencesHelper, issueLoader
        )
    }

    override fun onBindViewHolder(holder: IssueItemViewHolder, position: Int) {
        holder.bind(items[position], position)
    }

    // partial rebinds keyed by Int payloads
    override fun onBindViewHolder(holder: IssueItemViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, which the superclass routes to the
        // two-argument onBindViewHolder.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }
        // Several payloads can arrive merged in one call, so each is applied in turn. Non-Int
        // values and numbers not listed are ignored.
        for (payload in payloads) {
            if (payload is Int) {
                when (payload) {
                    1 -> holder.bindProgress(items[position], true)
                    2 -> holder.bindSelectionOnly(position, true)
                    3 -> holder.bindSelectionOnly(position, false)
                    6 -> holder.bindCenterSpinnerOnly(position, true)
                    7 -> holder.bindCenterSpinnerOnly(position, false)
                    10 -> holder.bindActiveIconOnly(items[position])
                }
            }
        }
    }

    override fun onViewRecycled(holder: IssueItemViewHolder) {
        super.onViewRecycled(holder)
        Logger.instance.log("${tag()} -> onViewRecycled position=${holder.layoutPosition}")
    }

    /* ---------------- list ops ---------------- */
    fun removeItems(issuesToDelete: List<String>) {
        Logger.instance.log("${tag()} -> removeItems $issuesToDelete")
        // Walking from the end keeps the indices of rows not yet visited valid after removeAt, so
        // each notify call matches the list at that moment. Rows that stay are also notified as
        // changed, so they get a full rebind.
        for (i in items.indices.reversed()) {
            if (issuesToDelete.contains(items[i].issueId)) {
                items.removeAt(i)
                notifyItemRemoved(i)
            } else {
                notifyItemChanged(i)
            }
        }
    }

    fun setIssues(list: List<IssueResponse>) {
        // Restarts the progress collector and starts the status collector if none is running. The
        // list is then replaced without a notify call.
        registerSubscriptions()
        items.clear()
        items.addAll(list)
    }

    /* ---------------- Events ---------------- */
    private fun handleDeleteIssueEvent(issueIds: List<String>) {
        Logger.instance.log("${tag()} -> handleDeleteIssueEvent issueIds: $issueIds")
        if (issueIds.isNotEmpty()) {
            // Only ZALNOLOR drops the rows. The other types keep them and reset their download
            // state through markDeleted.
            if (type == IssueAdapterType.ZALNOLOR) {
                Logger.instance.log("IssueEvent -> Removing deleted issue (triggered from automatic deletion) from my issues view")
                removeItems(issueIds)
            } else {
                issueIds.forEach { issueId -> markDeleted(issueId) }
            }
        }
    }

    fun setActive(issueId: String, active: Boolean) {
        // Acts on the first item with that id, and unknown ids do nothing. indexOfIssue finds that
        // same item, so the index is never -1 here.
        items.firstOrNull { it.issueId == issueId }?.let {
            Logger.instance.log("${tag()} -> toggleActiveIcon $issueId")
            it.isActive = active
            notifyItemChanged(indexOfIssue(issueId), 10)
        }
    }

    fun markDeleted(issueId: String) {
        items.firstOrNull { it.issueId == issueId }?.let {
            Logger.instance.log("${tag()} -> toggleDownloadIconAfterDelete $issueId")
            // Leaves the issue owned but no longer readable and clears progress to -1. Payload 1
            // then rebinds only the progress area.
            it.isReadable = false
            it.isAlreadyPurchased = true
            it.downloadProgress = -1f
            notifyItemChanged(indexOfIssue(issueId), 1)
        }
    }

    fun markIssueDownloaded(issueId: String) {
        // Checks every item, not just the first. One item can match both tests and be notified
        // twice.
        items.forEachIndexed { index, issue ->
            // Bundle: first sub-issue matches
            val subIssues = issue.subIssues
            // A bundle counts as bought when its first sub-issue is the one downloaded, but it is
            // not marked readable.
            if (!subIssues.isNullOrEmpty() && subIssues[0].issueId == issueId) {
                Logger.instance.log("${tag()} -> updateIssueDownloaded update buendel: ${issue.issueId}")
                issue.isAlreadyPurchased = true
                notifyItemChanged(index, 1)
            }
            // Direct match
            if (issue.issueId == issueId) {
                Logger.instance.log("${tag()} -> updateIssueDownloaded $issueId")
                issue.isReadable = true
                notifyItemChanged(index, 1)
            }
        }
    }

    /**
     * Returns -1 when no item has that id.
     */
    fun indexOfIssue(issueId: String): Int = items.indexOfFirst { it.issueId == issueId }

    /* ---------------- Flows ---------------- */
    private fun registerSubscriptions() {
        Logger.instance.log("${tag()} -> registerSubscriptions")

        // download progress updates
        listJob?.cancel()
        listJob = null
        // The collectors run on Dispatchers.Main, so the item changes and notify calls they make
        // happen on the main thread, as RecyclerView requires.
        listJob = CoroutineScope(Dispatchers.Main).launch {
            // conflate keeps only the latest event while the collector is busy. Intermediate
            // progress values can be skipped, but the newest one is applied.
            ProgressBus.events.conflate()
                .collect { evt ->
                    if (evt.progresses.isNotEmpty()) {
                        updateDownloadProgress(evt.progresses)
                    }
                }
        }

        // issue status events
        if (statusJob == null) statusJob = CoroutineScope(Dispatchers.Main).launch {
            // Started only when statusJob is null, so it outlives later setIssues calls until
            // unregisterSubscriptions resets it.
            IssueEventBus.events.collect { event ->
                when (event) {
                    is IssueEvent.ActiveStatus -> {
                        Logger.instance.log("${tag()} -> IssueEvent -> collect ActiveStatus event: $event")
                        setActive(event.issueId, event.active)
                    }
                    is IssueEvent.DeletedStatus -> {
                        Logger.instance.log("${tag()} -> IssueEvent -> collect DeletedStatus event: $event")
                        handleDeleteIssueEvent(event.issueIds)
                    }
                    is IssueEvent.IsReadable -> {
                        Logger.instance.log("${tag()} -> IssueEvent.IsReadable -> issueId=${event.issue.id}")
                        markIssueDownloaded(event.issue.id)
                    }
                    is IssueEvent.CenterSpinner -> {
                        Logger.instance.log("${tag()} -> IssueEvent -> collect CenterSpinner event: $event")
                        // A visible spinner posts payload 6 and a hidden one posts 7.
                        notifyItemChanged(indexOfIssue(event.issueId),
                            if (event.visible) 6
                            else 7)
                    }
                    else -> {}
                }
            }
        }
    }

    fun unregisterSubscriptions() {
        Logger.instance.log("${tag()} -> unregisterSubscriptions")
        // Both jobs run in standalone scopes and keep collecting until cancelled here.
        statusJob?.cancel()
        statusJob = null
        listJob?.cancel()
        listJob = null
    }

    // applies download progress to the matching items
    private fun updateDownloadProgress(hashtable: Hashtable<String, ItemGroupProgress>) {
        items.forEachIndexed { index, issue ->
            hashtable[issue.issueId]?.let { prog ->
                issue.downloadProgress = prog.progress.coerceAtMost(100f)
                issue.isDownloadPaused = prog.paused
                // A finished download is always repainted. Otherwise rows repaint only while the
                // fragment or submutations dialog is visible, and any other listener type gets no
                // partial updates.
                val visible = issue.downloadProgress >= 100f || when (listener) {
                    is BaseFragment -> listener.isVisible
                    is SubmutationsDialog -> listener.isDialogVisible()
                    else -> false
                }
                if (visible) {
                    // An item whose progress is -1 after the update triggers no rebind.
                    if (issue.downloadProgress != -1f) {
                        notifyItemChanged(index, 1)
                    }
                }
            }
        }
    }

    /**
     * Non-null while a collector is active. It is reset to null after cancel so a later
     * registerSubscriptions can start a new one.
     */
    private var statusJob: Job? = null
    private var listJob: Job? = null
}
