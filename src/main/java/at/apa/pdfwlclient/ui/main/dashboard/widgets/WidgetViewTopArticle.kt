/*
 * Dashboard widget that fetches top articles on a repeating schedule and shows them in a swipeable
 * pager with a page-dots indicator. A single periodic job calls loadTopArticles, which drops
 * untitled items, looks up each item's readability in the local database, then switches to the
 * main thread to build a fresh adapter and start an issue-event collector that updates those
 * readability flags. Tapping an article logs a stats event, then either opens its issue directly
 * or fetches the issue data and shows a bottom sheet. The time of each fetch attempt is stored in
 * preferences, so a reconnect can wait out the rest of the update interval. Reload and
 * connectivity callbacks cancel and restart the one articlesJob.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import app.data.DataManager
import events.IssueEvent
import events.IssueEventBus
import app.issue.CallingSource
import app.issue.IssueOpenCoordinator
import app.issue.IssueOpenManager
import app.issue.IssueOpenMetaData
import logging.Logger
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.stats.wrapper.StatsWrapperTopArticleWidget
import app.support.DateUtil
import app.support.launchPeriodic
import app.ui.binding.TopArticleWidgetBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.text.SimpleDateFormat
import java.util.Locale

class WidgetViewTopArticle @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : WidgetView(context, attrs, defStyleAttr) {

  /**
   * Assigned from outside this class; the collaborators below must be set before initWidget runs,
   * because the deferred first fetch and the click path read them.
   */
  lateinit var dataManager: DataManager

  lateinit var issueOpenManager: IssueOpenManager

  lateinit var issueOpenActivityHandler: IssueOpenCoordinator

  lateinit var prefsHelper: AppPreferences

  lateinit var dateUtil: DateUtil

  lateinit var statsManager: StatsManager

  private lateinit var binding: TopArticleWidgetBinding

  /** Adapter for the currently displayed top articles */
  private lateinit var topArticlesAdapter: TopArticlesAdapter

  /**
   * The only periodic fetch job; null means none is scheduled, and startTopArticlesTaskAfterDelay
   * does nothing while it is non-null.
   */
  private var articlesJob: Job? = null

  override fun onFinishInflate() {
    super.onFinishInflate()
    // Binding is created here, so any access to binding before inflation finishes throws on the
    // uninitialized lateinit.
    binding = TopArticleWidgetBinding.bind(this)
  }

  override fun initWidget(widget: DashboardWidget) {
    super.initWidget(widget)

    // In the layout preview nothing is registered or loaded, since that path needs the lateinit
    // collaborators.
    if (isInEditMode) return

    binding.widget.loadingIndicator.visibility = View.VISIBLE
    binding.widget.viewPager.registerOnPageChangeCallback(pageChangeListener)
    // Queued on the UI thread's message queue, so the first fetch starts after initWidget returns;
    // passing true makes the initial delay 0 regardless of the last check time.
    post {
      requestReload()

      startTopArticlesTaskAfterDelay(true)
    }
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Unregistering and cancelling here keeps the pager callback and the periodic fetch from
    // outliving the detached view.
    binding.widget.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    cancelArticlesTask()
  }

  private val pageChangeListener: ViewPager2.OnPageChangeCallback =
    object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        Logger.debug("WidgetViewTopArticle (${widget.name}) -> OnPageChangeCallback onPageSelected: $position")
        // Keeps the dots indicator in step with the pager whenever the selected page changes.
        binding.widget.dotsIndicator.setCurrentPage(position)
      }
    }

  /**
   * Returns how much of the update interval is still left since the last stored check. Example: a
   * 15 minute interval is 900000 ms; a check 300000 ms ago gives a wait of 600000 ms, while a
   * check 900000 ms or more ago gives 0.
   */
  private fun calculateDelayInMillis(): Long {
    val timeNow = System.currentTimeMillis()
    val timeLastCheck: Long = prefsHelper.lastCheckTopArticlesWidget
    val timeToPassInMs = widget.updateIntervalInMinutes * 60 * 1000L
    val timePast = timeNow - timeLastCheck
    Logger.debug("WidgetViewTopArticle (${widget.name}) -> calculateDelayInMillis: time past after last call: $timePast")
    return if (timePast < timeToPassInMs) {
      val timeToWait = timeToPassInMs - timePast
      timeToWait
    } else {
      0
    }
  }

  private fun cancelArticlesTask() {
    // Nulling the field after cancelling lets startTopArticlesTaskAfterDelay schedule a new job.
    articlesJob?.cancel()
    articlesJob = null
  }

  /**
   * Used for articles whose issue is not readable locally: shows the spinner, fetches the issue by
   * its id, and on success shows the bottom sheet before hiding the spinner; on failure the
   * spinner is only hidden and nothing else is shown.
   */
  private suspend fun loadIssueForArticle(response: TopArticlesResponse) {
    Logger.debug("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById()")
    withContext(Dispatchers.Main) {
      setLoadingVisible(true)
    }
    when (val result = dataManager.getClientDashboardByKey(response.issueId.toString())) {
      is RemoteResult.Failure -> {
        Logger.debug("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById Exception: " + result.error.message)
        withContext(Dispatchers.Main) {
          setLoadingVisible(false)
        }
      }

      is RemoteResult.Success -> {
        val currentIssue = result.value
        Logger.debug("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById response: $currentIssue")

        withContext(Dispatchers.Main) {
          showIssueBottomSheetFragment(response, currentIssue)
          setLoadingVisible(false)
        }
      }
    }
  }

  /**
   * Runs inside the periodic job. A failure leaves any articles already shown in place, and the
   * check time is stored after either outcome, so a failed fetch also counts as a check for
   * calculateDelayInMillis.
   */
  private suspend fun loadTopArticles() {
    Logger.debug("WidgetViewTopArticle (${widget.name}) -> getTopArticles()")
    val topArticlesEmptyResult = dataManager.getTopArticles()

    when (val topArticlesResult = topArticlesEmptyResult) {
      is RemoteResult.Failure -> {
        withContext(Dispatchers.Main) {
          Logger.error("WidgetViewTopArticle (${widget.name}) -> TopArticles Response error: ${topArticlesResult.error.message}")
          setLoadingVisible(false)
          // The adapter exists only after a first successful fetch, so without it the empty state
          // is shown.
          if (::topArticlesAdapter.isInitialized) {
            setEmptyStateVisible(topArticlesAdapter.articles.isEmpty())
          } else {
            setEmptyStateVisible(true)
          }
        }
      }

      is RemoteResult.Success -> {
        val topArticlesResponse = topArticlesResult.value
          .filter { !it.newsItemTitle.isNullOrEmpty() }

        // Readability is looked up for every article before switching to the main thread, so the
        // adapter receives final flags.
        topArticlesResponse.forEach { topArticle ->
          topArticle.isReadable =
            dataManager.databaseHelper.isIssueReadable(topArticle.issueId.toString())
        }

        withContext(Dispatchers.Main) {
          Logger.debug("WidgetViewTopArticle (${widget.name}) -> topArticlesResponse response: $topArticlesResponse")
          initAdapter(topArticlesResponse)
          updateLastUpdatedLabel()
        }
      }
    }

    prefsHelper.lastCheckTopArticlesWidget = System.currentTimeMillis()
  }

  /**
   * Builds a new adapter on each successful fetch and replaces the previous one; the pager's width
   * and height are read at this moment and handed to the adapter.
   */
  private fun initAdapter(topArtList: List<TopArticlesResponse>) {
    Logger.debug("WidgetViewTopArticle (${widget.name}) -> initAdapter")

    val adapter = TopArticlesAdapter(
      dateUtil,
      binding.widget.viewPager.width,
      binding.widget.viewPager.height,
      topArtList
    ) { article -> onArticleClicked(article) }

    topArticlesAdapter = adapter
    binding.widget.viewPager.adapter = adapter
    // The dots count follows the adapter's item count, which already excludes untitled articles.
    binding.widget.dotsIndicator.setAmountOfPages(adapter.itemCount)
    binding.widget.loadingIndicator.visibility = View.GONE
    setEmptyStateVisible(adapter.articles.isEmpty())

    // The observer starts only here, after topArticlesAdapter has been assigned, which the
    // collector relies on when it reads that field.
    startIssueEventObserver()
  }

  /** Tracks the click and opens the issue of the clicked article if it is readable,
   *  otherwise loads the issue and shows its bottom sheet
   *
   *  @param [response] the clicked article
   *
   */
  private fun onArticleClicked(response: TopArticlesResponse) {
    Logger.debug("WidgetViewTopArticle (${widget.name}) -> Article: ${response.newsItemTitle} was clicked")

    // The click is logged before the issue is opened or loaded, so it is recorded even if the
    // later load fails.
    statsManager.logStatsWrapper(
      StatsWrapperTopArticleWidget(
        StatsEvent.DashboardTopArticleWidgetOpenItem,
        widget.name,
        response.issueId.toString(),
        response.issueDate,
        response.issueMutation,
        response.newsItemId.toString(),
        response.newsItemCustomKey,
        response.newsItemTitle
      )
    )

    CoroutineScope(Dispatchers.Main).launch {
      // A readable issue opens straight at the clicked news item; otherwise its data is fetched
      // and offered in a bottom sheet.
      if (response.isReadable) {
        val metaData = IssueOpenMetaData(
          newsItemId = response.newsItemId.toString(),
          callingSource = CallingSource.TopArticleWidget
        )
        issueOpenManager.openIssue(
          response.issueId.toString(),
          metaData,
          issueOpenActivityHandler,
          null
        )
      } else {
        loadIssueForArticle(response)
      }
    }

  }

  private fun startIssueEventObserver() {
    launchJob("IssueEvent") { launchIssueEventCollector() }
  }

  /**
   * Collects issue events on the main thread. A deleted-status event marks each listed issue
   * unreadable, and a readable event marks one issue readable; each event uses whichever adapter
   * the field holds at that moment.
   */
  private fun launchIssueEventCollector(): Job {
    return CoroutineScope(Dispatchers.Main).launch {
      IssueEventBus.events.collect { event ->
        when (event) {
          is IssueEvent.DeletedStatus -> {
            Logger.debug("WidgetViewTopArticle (${widget.name}) -> IssueEvent.DeletedStatus issueIds: ${event.issueIds}")

            for (issueId in event.issueIds) {
              topArticlesAdapter.markIssueReadable(issueId = issueId, readable = false)
            }
          }

          is IssueEvent.IsReadable -> {
            Logger.debug("WidgetViewTopArticle (${widget.name}) -> IssueEvent.IsReadable -> issueId=${event.issue.id}")
            topArticlesAdapter.markIssueReadable(issueId = event.issue.id, readable = true)
          }

          else -> {
            // ignore other events
          }
        }
      }
    }
  }

  private fun showIssueBottomSheetFragment(response: TopArticlesResponse, clientDashboard: IssueResponse) {
    Logger.debug("WidgetViewTopArticle (${widget.name}) -> showIssueBottomSheetFragment")
    // Requires the dashboard callback to be a DashboardFragment. Any other callback makes this cast
    // throw.
    val fragment = dashboardCallback?.get() as DashboardFragment
    // The sheet is attached to the dashboard fragment's child fragment manager and carries the
    // clicked article's title and news item id.
    IssueBottomSheetFragment.newInstance(
      IssueBottomSheetFragment.IssueBottomSheetCaller.OTHER,
      clientDashboard,
      response.newsItemTitle,
      null,
      response.newsItemId.toString(),
      -1
    )
      .showSheet(fragment.childFragmentManager)
  }

  private fun setLoadingVisible(loadingVisible: Boolean) {
    binding.widget.loadingIndicator.visibility =
      if (loadingVisible) View.VISIBLE else View.GONE
  }

  private fun setEmptyStateVisible(emptyVisible: Boolean) {
    binding.widget.emptyView.visibility =
      if (emptyVisible) View.VISIBLE else View.GONE
  }

  /**
   * Schedules a fetch only when no job exists. The first run waits timeToWait, then repeats every
   * interval; for example, 15 minutes gives a period of 900000 ms. Passing false derives the
   * initial delay from the last stored check.
   */
  private fun startTopArticlesTaskAfterDelay(forceLoadAfterNoDifference: Boolean) {
    if (articlesJob == null) {
      val minuteInMs = 60 * 1000L
      val timeToWait = if (forceLoadAfterNoDifference) {
        0L
      } else {
        calculateDelayInMillis()
      }
      Logger.debug("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: delay should be: $timeToWait")

      val updateInterval = widget.updateIntervalInMinutes * minuteInMs

      articlesJob = launchPeriodic(
        initialDelay = timeToWait,
        period = updateInterval
      ) {
        Logger.debug("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: Repeated task was called")
        loadTopArticles()
      }
      Logger.debug("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: task started")
    }
  }

  /**
   * Manual reload: shows the spinner, hides the empty state, and restarts the job so that it
   * fetches immediately.
   */
  override fun reload() {
    Logger.debug("WidgetViewTopArticle (${widget.name}) -> onReloadWidget")

    setLoadingVisible(true)
    setEmptyStateVisible(false)
    cancelArticlesTask()
    startTopArticlesTaskAfterDelay(true)
  }

  override fun onInternetConnected() {
    super.onInternetConnected()

    // Hides the offline view before restarting the job.
    binding.noConnectionLayout.noInternetView.visibility = View.GONE

    Logger.debug("WidgetViewTopArticle (${widget.name}) -> onInternetConnected in TopArticleWidget")
    cancelArticlesTask()
    // If articles are already shown, the next fetch waits out the rest of the interval; with
    // nothing shown, it fetches immediately.
    if (::topArticlesAdapter.isInitialized && !topArticlesAdapter.articles.isEmpty()) {
      startTopArticlesTaskAfterDelay(false)
    } else {
      startTopArticlesTaskAfterDelay(true)
    }
  }

  override fun onNoInternetConnection() {
    super.onNoInternetConnection()
    binding.noConnectionLayout.noInternetView.visibility = View.VISIBLE
  }

  private fun updateLastUpdatedLabel() {
    // Shows the current local time as hours and minutes, for example 14:05, in the device's
    // default locale.
    val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())
    val formattedDate: String = timeFormat.format(System.currentTimeMillis())

    // The string resource is first read without arguments to test whether it is empty; an empty
    // label hides the last-updated text instead of showing the time alone.
    val label = context.getString(at.apa.pdfwlclient.whitelabel.R.string.top_articles_last_updated)
    if(label.isNotEmpty()){
      binding.widget.lastUpdatedText.text = context.getString(at.apa.pdfwlclient.whitelabel.R.string.top_articles_last_updated, formattedDate)
      binding.widget.lastUpdatedText.visibility = View.VISIBLE
    }
    else{
      binding.widget.lastUpdatedText.visibility = View.GONE
    }


  }

  companion object
}
