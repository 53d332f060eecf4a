/*
 * Provides the base for dashboard widgets that show the latest issues: it picks a widget config
 * from the local database, requests that config's issues from the remote data source and passes
 * the result to subclass hooks for drawing. Layout drives the flow. onMeasure records the size,
 * and onLayout then fetches the config if it is missing, or the issues if the config exists but no
 * issues do; otherwise it asks the subclass to refresh. widgetFetched stops a second config fetch
 * from starting while one is still running. Network and database reads run on IO, and widget state
 * changes switch back to Main.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import timber.log.Timber

import app.data.DataManager
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.stats.wrapper.StatsManager
import app.support.ViewHelper
import app.support.logDebug

import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult

import java.util.concurrent.atomic.AtomicBoolean


import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext


/**
 * Subclasses supply the drawing hooks; this class decides when they are called and with what data.
 */
@SuppressLint("LogNotTimber")
abstract class WidgetViewLatestIssues @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {

  /**
   * These lateinit collaborators must be assigned before the first layout or reload, or access
   * throws UninitializedPropertyAccessException.
   */
  lateinit var dataManager: DataManager

  lateinit var assetsHelper: AppConfig

  lateinit var viewUtil: ViewHelper

  lateinit var statsManager: StatsManager

  lateinit var preferencesHelper: AppPreferences

  /**
   * Null means no issues have loaded yet, which makes onLayout request them; an empty list means a
   * load finished with no results and leads to the empty state.
   */
  protected var issueResponse: List<IssueResponse>? = null
  protected var dashboardWidgetConfig: DashboardWidgetConfig? = null
  /**
   * Holds -1 until the first onMeasure; onLayout only bails out on 0, not on -1.
   */
  protected var widgetWidth: Int = -1
  protected var widgetHeight: Int = -1
  /**
   * This class only ever resets the flag to false; onLayout keeps calling refreshWidget for as
   * long as it reads false.
   */
  protected var adapterRendered = AtomicBoolean(false)
  /**
   * Set when a config fetch starts and cleared on every failure path and after issues finish
   * loading.
   */
  protected var widgetFetched = AtomicBoolean(false)

  abstract fun refreshWidget()
  abstract fun showLoading(b: Boolean)
  abstract fun showEmptyState(b: Boolean)
  abstract fun showIssues()
  abstract fun setIssueTitle(title: String)

  private fun onWidgetConfigFetched(config: DashboardWidgetConfig) {
    Timber.d("WidgetViewLatestIssues (${widget.name}) -> onWidgetConfigFetched")
    dashboardWidgetConfig = config

    // post runs the block after the current UI work, so the width and height it logs are the
    // laid-out ones.
    post {
      requestReload()
      getIssues()

      Timber.d("WidgetViewLatestIssues (${widget.name}) -> onMeasure post: w=$width, h=$height")
      if (APAWlApp.isDebugMode() || preferencesHelper.developerMode) {
        showIssues()
      }
    }
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    Timber.d("WidgetViewLatestIssues (${widget.name}) -> onLayout: w=$widgetWidth, h=$widgetHeight")
    if (widgetWidth == 0 || widgetHeight == 0) {
      return
    }

    when { // fetch "dashboardWidgetConfig"
      // Branch order matters: the config comes first, then the issues, and each branch returns so
      // refreshWidget waits until both exist.
      currentlyConnected && dashboardWidgetConfig == null -> {
        CoroutineScope(Dispatchers.Main).launch { fetchDashboardWidgetConfig() }
        return
      }
      currentlyConnected && issueResponse == null -> {
        getIssues()
        return
      }
    }

    if (!adapterRendered.get()) {
      refreshWidget()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The sizes are stored before super so that onLayout sees the spec sizes, not the measured
    // ones.
    widgetHeight = View.MeasureSpec.getSize(heightMeasureSpec)
    widgetWidth = View.MeasureSpec.getSize(widthMeasureSpec)
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    Timber.d("WidgetViewLatestIssues (${widget.name}) -> onMeasure: w=$widgetWidth, h=$widgetHeight")
  }

  override fun reload() {
    Timber.d("WidgetViewLatestIssues (${widget.name}) -> onReloadWidget")
    showLoading(true)
    // If a fetch is already running, the guard makes this one abort, and loading stays shown until
    // that earlier fetch ends.
    CoroutineScope(Dispatchers.Main).launch { fetchDashboardWidgetConfig() }
  }

  private fun getIssues() {
    val catId = dashboardWidgetConfig?.categoryId
    val pageSize = dashboardWidgetConfig?.pageSize
    // Without a category and page size there is nothing to request, so the guard is released and
    // loading stops.
    if (catId == null || pageSize == null) {
      widgetFetched.set(false)
      showLoading(false)
      return
    }

    Timber.d("WidgetViewLatestIssues (${widget.name}) -> getIssues for Dashboard")
    val criteria = DashboardIssueRequestCriteria(
      widgetConfigId = catId
    )
    val dirReq = DashboardIssueRequest(
      size = pageSize,
      criteria = criteria
    )
    // Each issue's isReadable flag is filled from the local database before the issue is shown.
    CoroutineScope(Dispatchers.IO).launch {
      when (val res = dataManager.getDashboardIssues(dirReq)) {
        is RemoteResult.Success -> {
          val response: ShelfIssuesResponse = res.value
          response.issueResponse.forEach { issue ->
            issue.isReadable = dataManager.databaseHelper.isIssueReadable(issue.issueId)
          }
          Timber.logDebug("WidgetViewLatestIssues (${widget.name}) -> criteria for getIssues: $criteria")
          Timber.logDebug("WidgetViewLatestIssues (${widget.name}) -> getIssues onNext: $response")
          withContext(Dispatchers.Main) {
            // With pageSize 1, a response of three issues keeps only the first, and an empty
            // response becomes an empty list, which shows the empty state.
            when (pageSize) {
              1 -> {
                issueResponse = listOfNotNull(response.issueResponse.firstOrNull())

                // The title changes only when the config flag is set and the first issue has a
                // non-empty name.
                if (assetsHelper.isDashboardUseMutationForWidgettitle) {
                  val issueTitleWidget = issueResponse?.firstOrNull()?.issueName
                  if (!issueTitleWidget.isNullOrEmpty()) {
                    setIssueTitle(issueTitleWidget)
                  }
                }
              }

              else -> issueResponse = response.issueResponse
            }
            // The render flag is reset before refreshing so the next layout can refresh again; the
            // guard is released only after the new data is in place.
            adapterRendered.set(false)
            refreshWidget()
            widgetFetched.set(false)
            showEmptyState(issueResponse.isNullOrEmpty())
            showLoading(false)
          }
        }

        is RemoteResult.Failure -> {
          // On failure issueResponse is left as it was, so issues shown earlier stay on screen.
          val e = res.exception
          withContext(Dispatchers.Main) {
            widgetFetched.set(false)
            showLoading(false)
            Timber.e(e, "WidgetViewLatestIssues (${widget.name}) -> getIssues exception=${e.message}")
          }
        }
      }
    }
  }

  suspend fun fetchDashboardWidgetConfig() {
    // The check and the set are two separate steps, not compareAndSet.
    if (widgetFetched.get()) {
      Timber.d("WidgetViewLatestIssues (${widget.name}) -> getDashboardWidgetConfig -> abort: it is already fetched, key(${widget.key})")
      return
    }
    widgetFetched.set(true)
    Timber.d("WidgetViewLatestIssues (${widget.name}) -> getDashboardWidgetConfig key(${widget.key})")

    val all = dataManager.databaseHelper.getAllDashboardWidgetConfigs()
    var subscriptionDetails: DashboardWidgetConfig? = null
    val premiumContentTypesAndroid: Set<String> = preferencesHelper.premiumContentTypes
      ?: setOf()

    if (all.isNotEmpty()) {
      // prefer a config of this widget whose key matches one of the premium content types
      subscriptionDetails = all.filter { it.key?.startsWith(widget.key) ?: false }
        .firstNotNullOfOrNull { dashboardWidgetConfig ->
          premiumContentTypesAndroid.firstOrNull { premiumContentTypeAndroid ->
            dashboardWidgetConfig.key?.endsWith(premiumContentTypeAndroid)
              ?: false
          }?.let { dashboardWidgetConfig }
        }

      if (subscriptionDetails != null) {
        Timber.d("WidgetViewLatestIssues (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): premium available: $subscriptionDetails")
      } else {
        // otherwise load the config by the widget key
        subscriptionDetails =
          dataManager.databaseHelper.getDashboardWidgetConfig(widget.key)
        Timber.d("WidgetViewLatestIssues (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): no premium available, fetch config by key: $subscriptionDetails")
      }
    }

    // On success the guard stays set; getIssues clears it later. On the null path it is cleared
    // here and loading stops.
    subscriptionDetails?.let {
      onWidgetConfigFetched(it)

    } ?: run {
      widgetFetched.set(false)
      showLoading(false)
      Log.w(
        "WidgetViewLatestIssues",
        "WidgetViewLatestIssues (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): WidgetViewLatestIssues dashboardWidgetConfig is null!"
      )
    }
  }

  companion object

}
