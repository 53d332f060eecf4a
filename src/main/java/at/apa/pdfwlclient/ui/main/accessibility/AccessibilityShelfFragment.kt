/*
 * Shows the accessibility shelf, a plain list of issues supplied by AccessibilityPresenter. The
 * presenter is attached in onViewCreated, and two coroutines then ask it for the first row of
 * issues and for the region name. The presenter answers through showIssues and setRegionName. On
 * every later resume, the stored list is sent back so its downloaded flags can be refreshed. A tap
 * on a downloaded issue opens AccessibilityIssueActivity; any other issue goes through openIssue
 * from the base fragment.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import accessibility.AccessibilityPresenter
import accessibility.AccessibilityView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AccessibilityIssue
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.AccessibilityFragmentBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.stats.wrapper.AnalyticsEvent
import app.support.addDivider
import app.support.focusForAccessibility

@StabilityInferred(parameters = 0)
class AccessibilityShelfFragment : MainBaseFragment(), AccessibilityView {
    /**
     * Injected in onCreate through component.inject, attached in onViewCreated and detached in
     * onDestroyView, so it only calls back into this fragment while a view exists.
     */
    @Inject
    lateinit var accessibilityShelfPresenter: AccessibilityPresenter

    override val productId: String
        get() = "MAIN_ACCESSIBILITYSHELF"

    override val screenTitle: String
        get() = getString(R.string.bottombar_menu_accessibilityshelf)

    private lateinit var binding: AccessibilityFragmentBinding

    /**
     * Last list received in showIssues. onResume hands it back to the presenter, which lets the
     * downloaded state shown in the rows change after the user returns from reading.
     */
    private var issues: List<AccessibilityIssue> = emptyList()

    /**
     * Created in setupRecyclerView during onCreateView. Before that, showIssues still stores
     * issues but has no list to update.
     */
    private var adapter: IssueAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AccessibilityFragmentBinding.inflate(layoutInflater, container, false)
        // The adapter must exist before onViewCreated starts the presenter loads, otherwise the
        // first showIssues call would find no adapter.
        setupRecyclerView()
        return binding.root
    }

    private fun setupRecyclerView() {
        adapter = IssueAdapter()
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addDivider(R.drawable.divider_accessibility_shelf)

        adapter?.setOnIssueClick { issue ->
            onIssueClicked(issue)
        }
    }

    private fun onIssueClicked(issue: AccessibilityIssue) {
        // Issues marked downloaded open directly by issueId; all others are handed to openIssue
        // with the same id.
        if (issue.downloaded) {
            startActivity(
                AccessibilityIssueActivity.createIntent(
                    requireActivity(), issue.issueId
                )
            )
        } else {
            openIssue(issue.issueId)
        }
    }

    override fun setRegionName(regionName: String) {
        binding.accessibilityHeader.text = regionName
        // Moving accessibility focus to the header makes a screen reader announce the new region
        // name.
        binding.accessibilityHeader.focusForAccessibility()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accessibilityShelfPresenter.detachView()
    }

    override fun onResume() {
        super.onResume()
        // Stays empty until the first showIssues call, so the first resume skips the refresh.
        if (issues.isNotEmpty()) {
            lifecycleScope.launch {
                accessibilityShelfPresenter.updateDownloadedFlags(issues)
            }
        }

        statsManager.logStatsWrapper(
            AnalyticsEvent(StatsEvent.AccessibilityShelf), )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accessibilityShelfPresenter.attachView(this)

        // The two loads run in separate coroutines on the fragment's lifecycleScope, so neither
        // waits for the other and both are cancelled with the fragment.
        lifecycleScope.launch {
            accessibilityShelfPresenter.loadFirstCalvitraRow()
        }

        lifecycleScope.launch {
            accessibilityShelfPresenter.loadRegionName()
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // INVISIBLE keeps the layout's space while offline, so the screen does not reflow when
        // connectivity changes.
        binding.coordinatorLayout.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        binding.coordinatorLayout.visibility = View.INVISIBLE
    }

    companion object {}

    override fun showIssues(accessibilityIssues: List<AccessibilityIssue>) {
        issues = accessibilityIssues
        adapter?.updateIssues(accessibilityIssues)
    }

    /**
     * Declared inner so onBindViewHolder can use the fragment's getString.
     */
    inner class IssueAdapter(
        private var dataSet: List<AccessibilityIssue> = emptyList()
    ) : RecyclerView.Adapter<IssueAdapter.IssueViewHolder>() {

        private var onIssueClick: ((AccessibilityIssue) -> Unit)? = null

        fun setOnIssueClick(listener: ((AccessibilityIssue) -> Unit)) {
            this.onIssueClick = listener
        }

        inner class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val issueName: TextView = itemView.findViewById(R.id.accessibility_shelf_issuename)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_accessibilityshelf, parent, false)
            return IssueViewHolder(view)
        }

        override fun onBindViewHolder(holder: IssueViewHolder, position: Int) {
            val issue = dataSet[position]
            // A downloaded issue shows its date followed by a space and the readable label; any
            // other issue shows its date alone.
            val isReadable = if (issue.downloaded) " ${getString(R.string.accessibility_talkback_shelf_readable)}" else ""
            holder.issueName.text = issue.date + isReadable
            // The listener is set on every bind, so a recycled holder always reports the issue now
            // at its position.
            holder.issueName.setOnClickListener {
                onIssueClick?.invoke(issue)
            }
        }

        override fun getItemCount() = dataSet.size

        fun updateIssues(accessibilityIssues: List<AccessibilityIssue>) {
            dataSet = accessibilityIssues
            // The whole list is rebound, because there is no diff between the old and new lists.
            notifyDataSetChanged()
        }
    }
}
