/*
 * Shows a dashboard widget's latest issues as a horizontal carousel in a RecyclerView. The
 * carousel is built once the base class has supplied the widget config and the issue list, and the
 * widget height has been measured. initWidget hides the title and "see all" text and shows the
 * spinner. onInternetConnected fetches the config if it is still missing. refreshWidget then sets
 * up the layout manager, adapter, spacing, snapping and the show-all click, guarded by the shared
 * adapterRendered flag. The nested IssueItemDecoration computes horizontal offsets per item and
 * centres the card when the page size is 1.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import app.issues.adapter.IssueItemAdapterFactory
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.WidgetLatestIssuesListBinding
import app.issues.adapter.IssueAdapterType
import app.issues.adapter.IssueItemAdapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper
import app.stats.wrapper.StatsWrapperWidget
import timber.log.Timber

@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesList @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    WidgetViewLatestIssues(context, attrs, defStyle) {

    companion object {}

    /**
     * Must be assigned before refreshWidget first builds the adapter, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    private lateinit var binding: WidgetLatestIssuesListBinding
    /**
     * Created on the first successful render and reused afterwards; while null,
     * onNoInternetConnection treats the list as empty.
     */
    private var issueItemAdapter: IssueItemAdapter? = null
    /**
     * Kept so the previous decoration can be removed before a new one is added; without that, the
     * offsets would add up on every render.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Every other member reads binding, so none of them may run before inflation has finished.
        binding = WidgetLatestIssuesListBinding.bind(this)
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        // In the layout editor preview, the binding-based setup below is skipped.
        if (isInEditMode) {
            // shown in preview
            return
        }

        binding.widget.titleText.visibility = View.INVISIBLE
        binding.widget.seeAllText.visibility = View.INVISIBLE
        showLoading(true)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // Only acts while no config has been loaded; once a config exists, a reconnect changes
        // nothing here. The no-connection view is hidden after a 1000 ms delay.
        if (dashboardWidgetConfig == null) {
            // hide the noConnection view
            viewUtil.setViewVisibleDelayed(binding.noConnection.layNoConnection, false, 1000)
            // load the widget config
            CoroutineScope(Dispatchers.Main).launch {
                // Runs in a fresh scope on the main dispatcher, so the fetch and any view updates
                // it triggers stay on the UI thread.
                fetchDashboardWidgetConfig()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Releases the adapter's subscriptions when the view leaves the window.
        issueItemAdapter?.unregisterSubscriptions()
    }

    override fun refreshWidget() {
        // The cast requires the callback to be a DashboardFragment; if that fragment is no longer
        // added, building the adapter is abandoned.
        dashboardCallback?.get()?.let { callback ->
            if (!(callback as DashboardFragment).isAdded) {
                Timber.w("WidgetViewLatestIssuesList (${widget.name}) -> initIssueAdapter -> DashboardFragment isAdded is false, so fragment has been detached from activity. Creating adapter would result in an IllegalStateException")
                return
            }
        }

        // Reads the shared values into locals once, so the null checks and later uses see the same
        // values.
        val widgetConfig = dashboardWidgetConfig
        val widgetMeasuredHeight = widgetHeight

        val issues = issueResponse
        if (widgetConfig == null || issues == null) {
            return
        }

        // Builds only when there are issues and the height is known (-1 means not yet measured)
        // and nothing has rendered yet. The flag is set first so that later calls skip this
        // branch.
        if (!issues.isEmpty() && widgetMeasuredHeight != -1 && !adapterRendered.get()) {
            adapterRendered.set(true)
            Timber.d("WidgetViewLatestIssuesList (${widget.name}) -> initIssueAdapter")

            val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            binding.widget.latestIssuesRecyclerView.layoutManager = layoutManager
            binding.widget.latestIssuesRecyclerView.setHasFixedSize(true)

            // Card height is the widget height minus 118 dp in pixels; for example, 500 px at a 3x
            // density (354 px) gives 146 px.
            val issueHeight = widgetMeasuredHeight - viewUtil.dpToPx(118f)

            Log.d(
                "WidgetViewLatestIssuesList",
                "onMeasure ${widget.name} height=$widgetMeasuredHeight, issueHeight=$issueHeight"
            )
            if (issueItemAdapter == null) {
                issueItemAdapter = issueItemAdapterFactory.create(
                    IssueAdapterType.WIDGET_LATESTISSUES_LIST, issueWidth = -1, issueHeight = issueHeight, widget = widget
                )
            }
            binding.widget.latestIssuesRecyclerView.adapter = issueItemAdapter

            // Turns off nested scrolling for the carousel.
            ViewCompat.setNestedScrollingEnabled(binding.widget.latestIssuesRecyclerView, false)

            // spacing between the issues
            itemDecoration?.let {
                binding.widget.latestIssuesRecyclerView.removeItemDecoration(it)
            }

            itemDecoration = IssueItemDecoration(widgetConfig, this)

            binding.widget.latestIssuesRecyclerView.addItemDecoration(
                itemDecoration!!
            )

            // With a page size of 1 there is no overscroll and no snapping; otherwise cards snap
            // to the start edge.
            if (widgetConfig.pageSize != null && widgetConfig.pageSize == 1) {
                // stops overscrolling in the recyclerview
                binding.widget.latestIssuesRecyclerView.overScrollMode = View.OVER_SCROLL_NEVER
            } else {
                val snapHelper = GravitySnapHelper(Gravity.START, false)
                // A snap helper fails to attach while another fling listener is set, so any
                // earlier one is cleared first.
                binding.widget.latestIssuesRecyclerView.onFlingListener = null
                snapHelper.attachToRecyclerView(binding.widget.latestIssuesRecyclerView)
            }
            // The title is set unless the page size is 1 and the assets helper asks to hide
            // single-issue titles.
            if (widgetConfig.pageSize == null || widgetConfig.pageSize != 1 || !assetsHelper.hideSingleIssueTitle()) {
                binding.widget.titleText.text = widgetConfig.title
            }

            // The adapter gets the new list and then redraws in full.
            issueItemAdapter?.setIssues(issues)
            issueItemAdapter?.notifyDataSetChanged()

            binding.widget.titleText.visibility = View.VISIBLE
            // When show-all is on, an optional label overrides the default text. Clicking logs a
            // stats event and opens the grid shelf for the config's category.
            if (widgetConfig.showAll == true) {
                if (widgetConfig.showAllLabel != null) {
                    binding.widget.seeAllText.text = widgetConfig.showAllLabel
                }
                binding.widget.seeAllText.visibility = View.VISIBLE
                binding.widget.seeAllText.setOnClickListener {
                    // Without a callback or a category id, the click does nothing.
                    if (dashboardCallback != null && widgetConfig.categoryId != null) {
                        val categoryId = widgetConfig.categoryId!!.toInt()
                        statsManager.logStatsWrapper(
                            StatsWrapperWidget(
                                StatsEvent.DashboardIssueWidgetShowAll,
                                widget.name
                            )
                        )
                        val dashboardFragment =
                            dashboardCallback?.get() as? DashboardFragment
                        dashboardFragment?.openGridShelf(categoryId, widgetConfig.title)
                    }
                }
            } else {
                binding.widget.seeAllText.visibility = View.GONE
            }
        } else if (issues.isEmpty() && dashboardWidgetConfig != null && widgetMeasuredHeight != -1 && !adapterRendered.get()) {
            binding.widget.titleText.text = widgetConfig.title
            binding.widget.titleText.visibility = View.VISIBLE
            binding.widget.seeAllText.visibility = View.INVISIBLE
        }
    }

    override fun setIssueTitle(title: String) {
        binding.widget.titleText.text = title
    }

    override fun showIssues() {
        binding.widgetMeasurement.container.visibility = View.VISIBLE
        // Shows a measurement overlay with the widget size as width x height, e.g. "720x480".
        binding.widgetMeasurement.tvMeasurement.text = "${widgetWidth}x${widgetHeight}"
    }

    override fun showLoading(show: Boolean) {
        binding.widget.progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showEmptyState(show: Boolean) {
        if (show) {
            // Clears any cards already shown before the no-issues view appears.
            issueItemAdapter?.apply {
                setIssues(emptyList())
                notifyDataSetChanged()
            }
            binding.widget.noIssuesWidget.visibility = View.VISIBLE
        } else {
            binding.widget.noIssuesWidget.visibility = View.INVISIBLE
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // The no-connection layout appears only if no cards are currently displayed.
        if (issueItemAdapter == null || issueItemAdapter?.itemCount == 0)
            binding.noConnection.layNoConnection.visibility = View.VISIBLE
    }

    /**
     * Sets left and right spacing per card, based on the card's position and the widget's page
     * size.
     */
    class IssueItemDecoration(private val widgetConfig: DashboardWidgetConfig,
        private val list: WidgetViewLatestIssuesList
    ) :
        RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect, view: View,
            parent: RecyclerView, state: RecyclerView.State
        ) {
            val totalItemCount = state.itemCount
            // A view with no adapter position (-1) gets the middle offsets, unless the item count
            // is 0, in which case it matches the last-item branch.
            val position = parent.getChildAdapterPosition(view)
            // offsets of the first/last/middle item
            var start  = view.resources.getDimension(R.dimen.issues_calvitra_carousel_start_margin).toInt()
            val end    = view.resources.getDimension(R.dimen.issues_calvitra_carousel_end_margin).toInt()
            var middle = view.resources.getDimension(R.dimen.issues_calvitra_item_separator_space).toInt()

            // Centres a single card. For example, a 1080 px list with a 600 px card gives 240
            // minus 24 on phones (216), or minus 16 on tablets. The middle offset takes the same
            // value so that neighbouring cards stay centred. The card layout must contain
            // cardView, or the !! throws.
            if (widgetConfig.pageSize != null && widgetConfig.pageSize == 1) {
                val totalWidth = parent.width
                val issueWidth = view.findViewById<View>(R.id.cardView)!!.layoutParams.width

                Timber.d("onMeasure ${list.widget.name} getItemOffsets totalWidth=${totalWidth}, issueWidth=$issueWidth")

                start    =  if (list.resources.getBoolean(R.bool.isTablet)) (((totalWidth - issueWidth) / 2) - 16) else (((totalWidth - issueWidth) / 2) - 24)
                middle   = start
            }

            // The first card gets the start margin on its left, the last gets the end margin on
            // its right, and the others get middle spacing on both sides. A lone card takes the
            // first branch, so the end margin never applies to it.
            if (position == 0) {
                outRect.set(start, 0, middle, 0)
            } else if (position == totalItemCount - 1) {
                outRect.set(middle, 0, end, 0)
            } else {
                outRect.set(middle, 0, middle, 0)
            }
        }
    }
}
