/*
 * Hosts the app's main screen. onCreate inflates the binding, injects its dependencies and
 * attaches the activity to MainPresenter as its view. It then wires the drawer toggle, the bottom
 * navigation and the side drawer. The drawer items are built once; the header text and the
 * visibility of logout and debug info are refreshed on each resume, after logout and when the auth
 * view returns. Routes from RouteBus are collected for the activity's lifetime and turned into tab
 * switches. These pass channel and item ids to the tab fragments through the start destination's
 * SavedStateHandle, and the presenter calls back into the update and rating dialogs.
 */
package at.apa.pdfwlclient.ui.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.dashboard.MainPresenter
import app.dashboard.MainView
import app.prefs.AppPreferences
import app.navigation.RouteBus
import app.navigation.Routes
import app.prefs.ClientSettingsHelper
import app.support.UrlHelper
import app.ui.binding.MainActivityBinding
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The main screen: toolbar with the tab strips of the tabs, the tabs (bottom navigation, a NavHostFragment whose graph
 * BottomNavigationController builds), the side drawer with the web links of the client settings and the app's own
 * items, and the update and rating dialogs.
 */
class MainActivity : BaseActivity(), MainView {
    @Inject
    lateinit var bottomNavigationController: BottomNavigationController

    @Inject
    lateinit var mainPresenter: MainPresenter

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    lateinit var binding: MainActivityBinding
    /**
     * Created in buildDrawer during onCreate; showDrawerHeader writes to it, so it must exist
     * before the first onResume.
     */
    private lateinit var drawerHeader: TextView

    // the login / voucher view a web page's MPS.showAuthView:// action opens; a login changes the drawer's header
    private val authResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { showDrawerHeader() }

    override val context2: Context?
        get() = this

    /**
     * Looked up on every access. The cast requires the container to hold a NavHostFragment, so
     * this getter works only after setContentView.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Injection must come before any use of the @Inject fields, starting with attachView on
        // the next line.
        activityComponent.inject(this)
        mainPresenter.attachView(this)

        setSupportActionBar(binding.toolbarBinding.toolbar)
        applyWindowInsets(rootView = binding.toolbarBinding.appBarLayout, bottomView = binding.bottomNavigation)
        // The toggle ties the toolbar's home button to the drawer; syncState sets its icon to
        // match the drawer's current state.
        val toggle = ActionBarDrawerToggle(this, binding.drawerLayout, binding.toolbarBinding.toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        binding.drawerLayout.addDrawerListener(toggle)
        toggle.syncState()

        // The tabs are attached before routes are collected, so a route's tab switch finds the
        // bottom navigation ready.
        bottomNavigationController.attachNavigation(binding.bottomNavigation, supportFragmentManager)
        buildDrawer()
        // Routes are collected until the activity is destroyed, and each one is handled on the
        // main thread by onRoute.
        lifecycleScope.launch { RouteBus.routes().collect(::onRoute) }

        // Both calls run in sequence in one coroutine, so the deletion check starts only after
        // showClientUpdateInfo returns.
        lifecycleScope.launch {
            mainPresenter.showClientUpdateInfo()
            mainPresenter.checkAutomaticDeletion()
        }
        mainPresenter.checkRatingDialog()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from settings or the voucher screen updates the
        // header and the visible items.
        showDrawerHeader()
    }

    override fun onDestroy() {
        // Detached before super.onDestroy so the presenter drops its view before the activity is
        // gone.
        mainPresenter.detachView()
        super.onDestroy()
    }

    override fun onInternetConnectionChanged(isInternetConnected: Boolean, isInternetConnectionLimited: Boolean) {
        super.onInternetConnectionChanged(isInternetConnected, isInternetConnectionLimited)
        // Only the connected flag decides; a limited connection still counts as connected here.
        binding.toolbarBinding.noInternetSnack.root.visibility = if (isInternetConnected) View.GONE else View.VISIBLE
    }

    /** The drawer: a header with the user and free days, one item per web link of the client settings, then logout, voucher, settings and device info. */
    private fun buildDrawer() {
        // setPadding takes pixels, not dp.
        drawerHeader = TextView(this).apply { setPadding(32, 48, 32, 32) }
        binding.navDrawer.addHeaderView(drawerHeader)
        val links = clientSettingsHelper.settings.webLinksMenu.orEmpty()
        val menu = binding.navDrawer.menu
        // Each web link uses its list index as both item id and order, so the ids run from 0 to
        // links.size - 1. Its icon starts as the generic website icon and is replaced only if the
        // presenter returns a drawable; on null it stays.
        links.forEachIndexed { index, link ->
            val item = menu.add(0, index, index, link.title).setIcon(R.drawable.ic_mainnav_website)
            lifecycleScope.launch { mainPresenter.loadWeblinkMenuIcon(link.iconUrl)?.let { item.icon = it } }
        }
        // All fixed items use links.size as their order, so they sort after every web link and
        // keep their insertion order among themselves.
        menu.add(0, R.id.drawer_logout, links.size, R.string.navigation_drawer_logout)
        menu.add(0, R.id.drawer_abocode, links.size, R.string.navigation_drawer_abocode)
        menu.add(0, R.id.drawer_settings, links.size, R.string.navigation_drawer_settings)
        menu.add(0, R.id.drawer_debuginfo, links.size, R.string.navigation_drawer_debuginfo)
        // Fixed items are matched by id first, then the id is tried as a web link index. This
        // requires that no R.id of a fixed item falls in 0 until links.size.
        binding.navDrawer.setNavigationItemSelectedListener { item ->
            when (item.itemId) {
                // Logout and the header refresh run in order, so the header shows the logged-out
                // state.
                R.id.drawer_logout -> lifecycleScope.launch { mainPresenter.logout(); showDrawerHeader() }
                R.id.drawer_abocode -> AboCodeActivity.start(this)
                R.id.drawer_settings -> startActivity(Intent(this, PreferenceActivity::class.java))
                R.id.drawer_debuginfo -> lifecycleScope.launch { mainPresenter.showDebugInfo() }
            }
            val link = links.getOrNull(item.itemId)
            // The link URL is prepared first, then opened in the in-app browser or externally
            // depending on openInternal.
            if (link != null) lifecycleScope.launch {
                val url = urlHelper.prepareSecondaryNavigationWebsiteUrl(link.url)
                if (link.openInternal) urlHelper.openInternalUrlInInAppBrowser(this@MainActivity, url, false)
                else urlHelper.openExternalUrl(this@MainActivity, url)
            }
            // Every selection closes the drawer and is reported as handled.
            binding.drawerLayout.closeDrawers()
            true
        }
    }

    private fun showDrawerHeader() {
        // Debug info shows when APAWlApp.isDebugMode() or developerMode is true. This check runs
        // at once, while the header text and the logout item wait for the presenter.
        binding.navDrawer.menu.findItem(R.id.drawer_debuginfo).isVisible = APAWlApp.isDebugMode() || preferencesHelper.developerMode
        lifecycleScope.launch {
            val header = mainPresenter.buildDrawerHeader(loginHelper.isLoggedIn)
            drawerHeader.text = header
            // A null header hides the header view entirely.
            drawerHeader.visibility = if (header == null) View.GONE else View.VISIBLE
            binding.navDrawer.menu.findItem(R.id.drawer_logout).isVisible = loginHelper.isLoggedIn
        }
    }

    /** The screens the in-app web views' MPS.* actions ask for (UrlHelper.resolveGeneralInAppBrowserActions). */
    private fun onRoute(route: Routes) {
        when (route) {
            is Routes.AuthView -> authViewManager.openAuthViewFromUri(this, authResult, route.uri)
            is Routes.LocalIssues -> changeToZalnoLor()
            is Routes.LiveContent -> changeToLiveContent(route.channelId, route.anchor)
            is Routes.NewsTicker -> changeToNewsTicker(route.channelId, route.itemId)
        }
    }

    override fun showRatingDialog() {
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(R.string.rating_dialog_text)
            .setPositiveButton(R.string.rating_dialog_rate) { _, _ ->
                try {
                    // The market: URI needs a store app. Without one, ActivityNotFoundException
                    // leads to the store's web page for the same package.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
                } catch (e: ActivityNotFoundException) {
                    urlHelper.openExternalUrl(this, "https://play.google.com/store/apps/details?id=$packageName")
                }
            }
            .setNegativeButton(R.string.rating_dialog_later, null)
            .show()
    }

    override fun showUpdateDialog(clientUpdateInfo: ClientUpdateInfo) {
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(clientUpdateInfo.infoText)
            .setPositiveButton(R.string.buttontext_update_client) { _, _ ->
                urlHelper.openExternalUrl(this, clientUpdateInfo.updateUrl)
            }
            .setNegativeButton(R.string.close, null)
            .show()
    }

    /** Switches to the news ticker tab; the channel and item are left for NewsTickerFragment on the tab it returns to. */
    fun changeToNewsTicker(channelId: String?, itemId: String?) {
        // The ids are written before the tab switch, so the tab fragment finds them when it builds
        // its view. If the start entry is missing, nothing is written but the tab still switches.
        startEntryState()?.apply {
            set("channelId", channelId)
            set("newsTickerItemId", itemId)
        }
        binding.bottomNavigation.selectedItemId = R.id.navigation_newsticker
    }

    fun changeToLiveContent(channelId: String?, anchor: String?) {
        startEntryState()?.apply {
            set("channelId", channelId)
            set("anchor", anchor)
        }
        binding.bottomNavigation.selectedItemId = R.id.navigation_livecontent
    }

    /** The personal tab, which opens on my issues. */
    fun changeToZalnoLor() {
        binding.bottomNavigation.selectedItemId = R.id.navigation_personal
    }

    /**
     * LOCKED_CLOSED closes the drawer and also blocks the swipe that would open it.
     */
    fun setDrawerLocked(locked: Boolean) {
        binding.drawerLayout.setDrawerLockMode(
            if (locked) DrawerLayout.LOCK_MODE_LOCKED_CLOSED else DrawerLayout.LOCK_MODE_UNLOCKED
        )
    }

    /** While an issue opens, the drawer and the tabs are switched off. */
    fun resetDrawerNavigation(enabled: Boolean) {
        setDrawerLocked(!enabled)
        val menu = binding.bottomNavigation.menu
        // All bottom tabs are enabled or disabled together with the drawer lock.
        for (i in 0 until menu.size()) menu.getItem(i).isEnabled = enabled
    }

    // A tab switch pops back to the start destination, whose entry is then the tab's previous entry.
    private fun startEntryState() =
        runCatching { navController.getBackStackEntry(navController.graph.startDestinationId).savedStateHandle }.getOrNull()

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }
}
