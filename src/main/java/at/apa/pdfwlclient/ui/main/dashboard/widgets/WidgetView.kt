package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import app.data.NativeAuthViewLauncher
import app.dashboard.DashboardCallback
import events.ConnectionMonitor as ConnectivityObserver
import events.ReloadWidgetEvent
import events.ReloadWidgetEventBus
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.dashboard.webview.ClickedWidgetWithPaidContentType
import premium.PremiumContentChecker
import app.support.activitySnackbarRes
import kotlinx.coroutines.flow.distinctUntilChanged
import timber.log.Timber


@StabilityInferred(parameters = 0)
abstract class WidgetView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attributeSet, defStyle) {

    var dashboardCallback: WeakReference<DashboardCallback>? = null

    /** saves the current internet connect status and is set on update by [handleConnectionStateChanges] */
    var currentlyConnected = false
        protected set

    @Inject lateinit var authViewManager: NativeAuthViewLauncher
    @Inject lateinit var paidContentManager: PremiumContentChecker

    private val jobs: MutableMap<String, Job> = mutableMapOf()

    lateinit var widget: DashboardWidget

    /**
     * Runs during construction, before subclass properties are initialized, so the injected fields
     * are already set when a subclass init block runs.
     */
    init {
        bindToDashboard(context)
    }

    /**
     * @return The current [DashboardCallback]
     */
    fun getCurrentDashboardCallback(): DashboardCallback? {
        return dashboardCallback?.get()
    }

    /**
     * Runs the premium content check for the given content and handles its results on the main thread:
     * access granted calls [onContentChanged], access denied shows a snackbar,
     * required authentication opens the auth view of the dashboard.
     * @param encoded The content to check
     */
    public fun loadPaidContent(encoded: String?) {
        // The check runs off the main thread. Every result callback switches to Dispatchers.Main
        // because it touches views or opens UI.
        CoroutineScope(Dispatchers.Default).launch {
            paidContentManager.runPremiumContentCheck2(encoded,
                {
                    withContext(Dispatchers.Main) {onContentChanged()}
                },
                {
                    withContext(Dispatchers.Main) {
                        val activity = context as? MainActivity ?: (context as ContextThemeWrapper).baseContext as MainActivity
                        activity.activitySnackbarRes(R.string.error_premiumcontent_not_allowed).show()
                    }
                },
                {action, obID, environment ->
                    withContext(Dispatchers.Main){
                        // The auth view is only opened for non-null content, because encoded is
                        // passed on as the non-null press id.
                        if(encoded!=null){notifyDashboardThatAuthenticationIsRequired(action,obID,environment,encoded)}
                    }
                })
        }
    }

    // Bindtodashboard ----------------------------------------------------------------------------------------------------------------------------

    private fun bindToDashboard(context: Context?) {
        // The context must be a ContextThemeWrapper whose baseContext is MainActivity. If no
        // DashboardFragment is found, the reference holds null and nothing is injected, so
        // authViewManager and paidContentManager stay uninitialized.
        if (!isInEditMode && context is ContextThemeWrapper) {
            val activity = context as? MainActivity ?: context.baseContext as MainActivity
            val navHostFragment = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
            val dashboardFragment = navHostFragment?.childFragmentManager?.fragments?.find{ it is DashboardFragment } as? DashboardFragment
            // A weak reference, so the widget does not keep the fragment alive. Callers have to
            // handle get() returning null.
            dashboardCallback = WeakReference(dashboardFragment)
            when (this) {
                is WidgetViewLatestIssuesList -> dashboardFragment?.component?.injectWidgetViewLatestIssuesList(this)
                is WidgetViewLatestIssuesPager -> dashboardFragment?.component?.injectWidgetViewLatestIssuesPager(this)
                is WidgetViewAction -> dashboardFragment?.component?.injectWidgetViewAction(this)
                is WidgetViewWebView -> dashboardFragment?.component?.injectWidgetViewWebView(this)
                is WidgetViewRssFeed -> dashboardFragment?.component?.injectWidgetViewRssFeed(this)
                is WidgetViewPodcast -> dashboardFragment?.component?.injectWidgetViewPodcast(this)
                is WidgetViewOfflineAction -> dashboardFragment?.component?.injectWidgetViewOfflineAction(this)
                is WidgetViewTopArticle -> dashboardFragment?.component?.injectWidgetViewTopArticle(this)
                is WidgetViewVideoCast -> dashboardFragment?.component?.injectWidgetViewVideoCast(this)
                is WidgetViewLiveVideo -> dashboardFragment?.component?.injectWidgetViewLiveVideo(this)
            }
        }
    }

    // Connection state ---------------------------------------------------------------------------------------------------------------------------
    private fun handleConnectionStateChanges(hasConnection: Boolean) {
        // Set before the hooks run, so overrides already read the new state.
        currentlyConnected = hasConnection

        if (hasConnection) {
            onInternetConnected()
        } else {
            onNoInternetConnection()
        }
    }

    /** this should be called when a connection could be established
     * override this function if you want to perform specific actions when a user is connected again
     * calling super.onInternetConnected is recommended */
    protected open fun onInternetConnected() {
        Timber.i("ConnectionState -> WidgetView (${widget.name}) -> onInternetConnected")
        // nothing to do here
    }

    /** this should be called when no connection could be established
     * override this function if you want to perform specific actions when a user is offline
     * calling super.onNoInternetConnection is recommended */
    protected open fun onNoInternetConnection() {
        Timber.i("ConnectionState -> WidgetView (${widget.name}) -> onNoInternetConnection")
        // nothing to do here
    }

    private class ConnectionStateHandler(private val view: WidgetView) : FlowCollector<ConnectivityObserver.ConnectionState> {
        override suspend fun emit(value: ConnectivityObserver.ConnectionState) {
            Timber.d("ConnectionState -> WidgetView (${view.widget.name}) -> connection state changed - $value")
            view.handleConnectionStateChanges(value.isConnected())
        }
    }

    // Jobs ---------------------------------------------------------------------------------------------------------------------------------------

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if(isInEditMode)return

        // initWidget has to run before the view is attached, because widget is lateinit and
        // reading widget.name throws otherwise.
        Timber.d("WidgetView (${widget.name}) -> onAttachedToWindow")

        launchJob("ConnectionState") {
            CoroutineScope(Dispatchers.Main).launch {
                ConnectivityObserver.observe()
                    .distinctUntilChanged()
                    .collect(ConnectionStateHandler(this@WidgetView))
            }
        }
    }

    /**
     * Cancels every collector and clears the map, so that the next attach can launch them again
     * under the same tags.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        Timber.d("WidgetView (${widget.name}) -> onDetachedFromWindow")

        jobs.forEach {
            it.value.cancel()
        }

        jobs.clear()
    }

    /**
     * Called on the main thread when the premium content check of [loadPaidContent] grants access.
     * Widgets that use [loadPaidContent] have to override it.
     */
    open fun onContentChanged() {
        // The default fails loudly, so a widget that calls loadPaidContent without overriding this
        // fails as soon as access is granted.
        throw UnsupportedOperationException("Not implemented yet")
    }

    // Initial functions --------------------------------------------------------------------------------------------------------------------------

    open fun initWidget(widget: DashboardWidget) {
        Timber.d("WidgetView (${widget.name}) -> init WidgetView: $widget")

        this.widget = widget
    }

    abstract fun reload()

    /**
     * Registers only once per attach, because of the "ReloadWidgetEvent" tag. Calling it again
     * while attached does nothing.
     */
    protected fun requestReload() {
        launchJob("ReloadWidgetEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                // Only events of the class that belongs to this widget's type reach the handler.
                val reloadWidgetEvent = ReloadWidgetEvent.classForType(widget.type)
                Timber.d("ReloadWidgetEvent -> WidgetView (${widget.name}) -> registerForReload of type: ${reloadWidgetEvent.simpleName}")
                ReloadWidgetEventBus.events()
                    .filterIsInstance(reloadWidgetEvent)
                    .collect(ReloadEventHandler(this@WidgetView))
            }
        }
    }

    // region notify dashboard for auth/abo
    /**
     * Notifies the [DashboardFragment] that authentication is required:
     * sets a new [ClickedWidgetWithPaidContentType] as issueHelper and opens the auth view,
     * for an abo result if [mPackageName] is set.
     */
    private fun notifyDashboardThatAuthenticationIsRequired(mPackageName: String?, mUrl: String?, mName: String?, mPressId: String) {
        // The issue helper is set before the auth view is opened. When no dashboard callback is
        // available, neither happens.
        updateIssueHelper(mPressId)

        val dashboardFragment = getCurrentDashboardCallback()
        if (dashboardFragment != null) {
            // A non-null package name selects the abo result flow. Otherwise the plain auth view
            // is opened.
            if (mPackageName != null) {
                authViewManager.openAuthViewForAboResult((dashboardFragment as DashboardFragment).requireActivity(), dashboardFragment.getResultLauncher(), mPackageName, mUrl, mName)
                return
            }
            authViewManager.openAuthView((dashboardFragment as DashboardFragment).requireActivity(), dashboardFragment.getResultLauncher())
        }
    }

    /**
     * Sets a new [ClickedWidgetWithPaidContentType] for this widget as issueHelper of the [DashboardFragment].
     */
    private fun updateIssueHelper(mPressId: String) {
        val dashboardFragment: DashboardCallback? = getCurrentDashboardCallback()
        if (dashboardFragment != null) {
            (dashboardFragment as DashboardFragment).setIssueHelper(ClickedWidgetWithPaidContentType(this, mPressId))
        }
    }
    // endregion

    private class ReloadEventHandler(private val view: WidgetView) : FlowCollector<ReloadWidgetEvent> {
        override suspend fun emit(value: ReloadWidgetEvent) {
            Timber.d("ReloadWidgetEvent -> WidgetView (${view.widget.name}) -> collect event: $value")
            when (value) {
                is ReloadWidgetEvent.Location -> {
                    // location only events are skipped by widgets that don't need the location
                    if (!value.isLocationOnly() || view.widget.isNeedsLocation) {
                        view.reload()
                    }
                }
                else -> {
                    view.reload()
                }
            }
        }
    }

    /**
     * Keeps at most one job per tag. The block only runs when no job is stored under jobTag, so a
     * repeated call neither creates a new scope nor starts a second collector. Tags are freed only
     * by onDetachedFromWindow.
     */
    protected fun launchJob(jobTag: String, block: () -> Job) {
        if (jobs[jobTag] == null) {
            jobs[jobTag] = block.invoke()
        }
    }

    companion object
}
