package at.apa.pdfwlclient.ui

import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.util.Consumer
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.data.NativeAuthViewLauncher
import app.di.ActivityModule
import app.injection2.ActivityInjector
import app.prefs.LoginManager
import app.support.DateUtil
import app.support.ViewHelper
import app.support.activitySnackbar
import app.support.activitySnackbarRes
import app.support.showWithOk
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.whitelabel.R
import events.ConnectionMonitor
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Base of every activity: builds its injector before the subclass injects, holds the fields written by
 * app.injection.ActivityInjector, reports connectivity while resumed and offers the toolbar, insets, message and
 * progress helpers the screens share.
 */
abstract class BaseActivity : AppCompatActivity() {

    lateinit var activityComponent: ActivityInjector
        private set

    lateinit var authViewManager: NativeAuthViewLauncher
    lateinit var dateUtil: DateUtil
    lateinit var loginHelper: LoginManager
    lateinit var viewUtil: ViewHelper

    private var connectionJob: Job? = null
    private var connectionKnown = false
    private var internetConnected = false
    private var serverReachable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Built before super.onCreate, so fragments restored there find it.
        activityComponent = APAWlApp.getInstance(this).applicationComponent.componentFactory()
            .createActivityInjector(ActivityModule(this))
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        if (connectionJob == null) {
            // A state NetworkHelper already found arrives at once; a state change while resumed arrives later.
            connectionJob = lifecycleScope.launch {
                ConnectionMonitor.observe().collect { setConnectionState(it.isConnected(), it.isDownloadAllowed()) }
            }
        }
        // The first event: until NetworkHelper has pinged the backend, the system's active network stands for
        // both, so screens waiting for connectivity (the splash) can begin.
        if (!connectionKnown) {
            val connected = isActiveNetworkConnected()
            setConnectionState(connected, connected)
        }
    }

    override fun onPause() {
        super.onPause()
        connectionJob?.cancel()
        connectionJob = null
    }

    private fun isActiveNetworkConnected(): Boolean {
        @Suppress("DEPRECATION")
        return getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
    }

    private fun setConnectionState(connected: Boolean, reachable: Boolean) {
        if (connectionKnown && connected == internetConnected && reachable == serverReachable) return
        connectionKnown = true
        internetConnected = connected
        serverReachable = reachable
        Timber.d("ConnectionState -> ${javaClass.simpleName} -> connected: $connected, server reachable: $reachable")
        onInternetConnectionChanged(connected, reachable)
    }

    /** A network with internet is up. */
    fun isInternetConnected(): Boolean = internetConnected

    /** The backend answers its ping (the connection is not limited to the network). */
    fun isInternetConnectionLimited(): Boolean = serverReachable

    open fun onInternetConnectionChanged(isInternetConnected: Boolean, isInternetConnectionLimited: Boolean) {
        if (isInternetConnected) onInternetConnected() else onNoInternetConnection()
    }

    protected open fun onInternetConnected() {
        Timber.i("ConnectionState -> onInternetConnected ${javaClass.simpleName}")
    }

    protected open fun onNoInternetConnection() {
        Timber.i("ConnectionState -> onNoInternetConnection ${javaClass.simpleName}")
    }

    fun showToast(message: String) {
        activitySnackbar(message).show()
    }

    fun showToast(@StringRes messageRes: Int) {
        activitySnackbarRes(messageRes).show()
    }

    fun showMessage(@StringRes messageRes: Int) {
        activitySnackbarRes(messageRes).showWithOk()
    }

    /** Shows the layout's progress_loading view, if it has one. */
    fun showLoading() {
        findViewById<View>(R.id.progress_loading)?.visibility = View.VISIBLE
    }

    fun hideLoading() {
        findViewById<View>(R.id.progress_loading)?.visibility = View.GONE
    }

    /** The minified player of the podcast or read-aloud in use goes into [container] ([onShown]), else [onHidden] runs. */
    fun attachMinifiedPlayer(container: ViewGroup, onShown: Consumer<AudioSharedMinifiedView>, onHidden: Runnable) =
        AudioSharedMinifiedView.attach(this, container, onShown, onHidden)

    /** The toolbar becomes the action bar with an up arrow; the insets go to it and to [root]. */
    fun setupToolbar(toolbar: Toolbar, root: View? = null) {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        applyWindowInsets(toolbar, root)
    }

    /** The app's icon as the toolbar's logo; the status bar inset goes to the app bar. */
    fun withLogo(toolbar: Toolbar, appBar: View) {
        if (applicationInfo.icon != 0) toolbar.setLogo(applicationInfo.icon)
        applyWindowInsets(rootView = appBar)
    }

    /**
     * Edge to edge: [rootView] (the top bar) takes the status bar inset, [bottomView] and [nestedScrollView] (the
     * content) take the navigation bar inset, [view] takes both. The colours fill the window behind the bars.
     */
    fun applyWindowInsets(
        rootView: View? = null,
        bottomView: View? = null,
        nestedScrollView: View? = null,
        view: View? = null,
        statusBarColor: Int? = null,
        backgroundColor: Int? = null
    ) {
        (backgroundColor ?: statusBarColor)?.let { window.decorView.setBackgroundColor(it) }
        rootView?.let { padForBars(it, top = true, bottom = false) }
        bottomView?.let { padForBars(it, top = false, bottom = true) }
        nestedScrollView?.let { padForBars(it, top = false, bottom = true) }
        view?.let { padForBars(it, top = true, bottom = true) }
    }

    private fun padForBars(view: View, top: Boolean, bottom: Boolean) {
        val paddingTop = view.paddingTop
        val paddingBottom = view.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(v.paddingLeft, if (top) paddingTop + bars.top else paddingTop,
                v.paddingRight, if (bottom) paddingBottom + bars.bottom else paddingBottom)
            insets
        }
    }
}
