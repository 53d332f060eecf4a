/*
 * Shows the ressorts of one accessibility issue and lets the user start the text-to-speech
 * playlist for a ressort. onCreate reads the issue id from the launching intent, attaches this
 * activity to the presenter as its view and then starts loading. The presenter reports back
 * through onAccessibilityIssueUiDataFetched, which fills the header and builds a RecyclerView
 * adapter. A tap on a ressort row that has news items reaches openNewsItem, which opens the
 * playlist at the ressort's first item.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import accessibility.AccessibilityIssuePresenter
import accessibility.AccessibilityIssueView
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.AccessibilityIssueBinding
import app.support.addDivider
import app.support.focusForAccessibility
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.stats.wrapper.AnalyticsEvent
import app.stats.wrapper.StatsManager
import uidata.AccessibilityIssueUiData
import uidata.IssueRessort

/**
 * Activity which displays the ressort structure of a single given accessibility issue.
 * The latter is identified by passing the issue ID as extra when creating the intent
 * [createIntent].
 */
class AccessibilityIssueActivity : BaseActivity(), AccessibilityIssueView {

    @Inject
    lateinit var accessibilityIssuePresenter: AccessibilityIssuePresenter

    @Inject
    lateinit var statsManager: StatsManager

    private lateinit var binding: AccessibilityIssueBinding
    /**
     * Set once in onCreate from the intent; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var issueId: String

    companion object {
        /**
         * Extra key whose value defines the accessibility issue to be shown.
         * Make sure to pass a value for the mapped type of this constant!
         */
        private const val EXTRA_ISSUE_ID = "EXTRA_ISSUE_ID"

        /**
         * Create a new activity intent with the given arguments.
         */
        fun createIntent(
            activity: Activity,
            issueId: String
        ): Intent {
            // The intent carries only the issue id, and onCreate refuses to start without it.
            val intent = Intent(activity, AccessibilityIssueActivity::class.java)
            intent.putExtra(EXTRA_ISSUE_ID, issueId)
            return intent
        }
    }

    /**
     * Load the [AccessibilityIssueUiData] so that the title is updated and the list of ressorts and for each ressort the list of news items.
     */
    private fun fetchIssueUiData() {
        // The spinner stays visible and the list stays hidden until the data callback swaps them
        // back.
        binding.progressBar.visibility = View.VISIBLE
        binding.recyclerView.visibility = View.GONE
        // The presenter call runs in lifecycleScope, so the coroutine is cancelled when the
        // activity is destroyed.
        lifecycleScope.launch {
            accessibilityIssuePresenter.loadAccessibilityIssue(issueId)
        }
    }

    override fun onAccessibilityIssueUiDataFetched(accessibilityIssueUiData: AccessibilityIssueUiData) {
        Logger.d("Accessibility -> onAccessibilityIssueUiDataFetched() with ui data: $accessibilityIssueUiData")
        binding.progressBar.visibility = View.GONE
        binding.recyclerView.visibility = View.VISIBLE
        val ressortUiData = accessibilityIssueUiData.ressorts

        // Title and subtitle are joined with one space, e.g. "A" and "B" give "A B".
        val headerText =
            accessibilityIssueUiData.title + " " + accessibilityIssueUiData.subtitle

        binding.accessibilityIssueHeader.text = headerText
        // Moves accessibility focus to the freshly filled header so a screen reader announces the
        // issue first.
        binding.accessibilityIssueHeader.focusForAccessibility()

        val adapter = IssueRessortAdapter(this, ressortUiData)
        with(binding.recyclerView) {
            layoutManager = LinearLayoutManager(this@AccessibilityIssueActivity)
            this.adapter = adapter
            addDivider(R.drawable.divider_accessibility_shelf)
        }
        // The listener can be set after the adapter is attached because each row's click lambda
        // reads clickListener when tapped, not when bound.
        adapter.setItemClickListener(::openNewsItem)
    }

    /**
     * Open the TTS playlist for the first [NewsItem] within the given [IssueRessort].
     */
    private fun openNewsItem(ressort: IssueRessort) {
        // Playback always starts at the first item; a ressort with no items opens nothing.
        val newsItem = ressort.newsItems.firstOrNull()
        if (newsItem != null) {
            AudioTTSPlaylistActivity.start(
                activity = this,
                mode = AudioTTSPlaylistActivity.TTSType.Accessibility,
                issueId = issueId,
                sectionId = newsItem.ownerId,
                newsItemId = newsItem.id
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before attachView and fetchIssueUiData, which use the injected
        // presenter.
        activityComponent.inject(this)

        binding = AccessibilityIssueBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.toolbar.toolbar)

        // A missing extra throws IllegalStateException here, so the activity fails at start rather
        // than loading without an id.
        issueId = checkNotNull(intent.getStringExtra(EXTRA_ISSUE_ID)) {
            "Must pass issue id with key EXTRA_ISSUE_ID to activity."
        }
        Logger.d("Accessibility -> issue id: $issueId")

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            // The title is blanked because the issue text is shown in the header view instead.
            title = ""
        }

        accessibilityIssuePresenter.attachView(this)
        // The view is attached before loading starts, so the fetch runs with this activity already
        // registered with the presenter.
        fetchIssueUiData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from the playlist records the event again.
        statsManager.logStatsWrapper(AnalyticsEvent(StatsEvent.AccessibilityRessortOverview))
    }

    /**
     * One row per ressort; the row text is built from a format string.
     */
    private class IssueRessortAdapter(
        private val context: Context,
        private val ressorts: List<IssueRessort>
    ) : RecyclerView.Adapter<IssueRessortAdapter.RessortViewHolder>() {

        /**
         * Stays null until setItemClickListener is called; taps before that do nothing.
         */
        private var clickListener: ((IssueRessort) -> Unit)? = null

        class RessortViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val ressortText: TextView = view.findViewById(R.id.accessibility_issue_ressort_wrapper)
        }

        fun setItemClickListener(listener: (IssueRessort) -> Unit) {
            this.clickListener = listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RessortViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_accessibility_issue_ressort, parent, false)
            return RessortViewHolder(view)
        }

        override fun onBindViewHolder(holder: RessortViewHolder, position: Int) {
            val ressort = ressorts[position]
            // Fills the format string with label, title, subtitle and the number of news items.
            val text = context.getString(
                R.string.accessibility_issue_ressort_description,
                ressort.label,
                ressort.title,
                ressort.subtitle,
                ressort.newsItems.size
            )
            holder.ressortText.text = text
            // Rows are recycled, so empty ressorts must clear the listener; otherwise a reused row
            // would keep the previous ressort's click handler.
            if (ressort.newsItems.isNotEmpty()) {
                holder.ressortText.setOnClickListener { clickListener?.invoke(ressort) }
            } else {
                holder.ressortText.setOnClickListener(null)
            }
        }

        override fun getItemCount(): Int {
            return ressorts.size
        }
    }
}
