/*
 * Builds the main screen's bottom navigation at runtime from configuration. attachNavigation takes
 * the NavHostFragment's controller, installs a graph built in code whose start destination is
 * picked from preferences, asset config and client settings, and fills the menu from the same
 * sources. It then wires both directions: a tapped item navigates to a typed TopLevelDestination
 * with shared NavOptions, and a destination change checks the matching menu item. The graph must
 * be set before setupItemSelection, because buildNavOptions reads the graph's start destination.
 * The app-switch item does not navigate; it launches another package or offers its store listing.
 */
package at.apa.pdfwlclient.ui.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavOptions
import androidx.navigation.NavType
import androidx.navigation.createGraph
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.fragment
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import at.apa.pdfwlclient.ui.main.calvitra.CalviTraFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AppConfig
import app.prefs.AppPreferences
import app.prefs.ClientSettingsHelper
import app.support.DeviceInfo
import app.support.DialogFactory
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import timber.log.Timber

/**
 * The constructor's context is used for resource lookups, dialogs and startActivity, so the
 * dialogs and app launches here run with whatever context is passed in.
 */
class BottomNavigationController(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AppConfig,
    private val clientSettingsHelper: ClientSettingsHelper,
    private val deviceHelper: DeviceInfo,
) {


    private fun addDestinationListener(
        bottomNavigationView: BottomNavigationView,
        navController: NavController
    ) {
        navController.addOnDestinationChangedListener { controller, destination, arguments ->
            onDestinationChanged(bottomNavigationView, controller, destination, arguments)
        }
    }

    private fun onDestinationChanged(
        bottomNavigationView: BottomNavigationView,
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        Timber.d("Nav -> DestinationListener -> destination: $destination, arguments: $arguments, controller: $controller")

        // A type-safe route carries the serial name plus a query template. For example,
        // "….TopLevelDestination.NewsTicker?channelId={channelId}" is cut at "?" and then after
        // the last ".", leaving "NewsTicker", which is compared with the string form of each
        // entry's destination.
        val menuId = getDestinations().find {
            it.destination.toString() == destination.route?.substringBefore("?")
                ?.substringAfterLast(".")
        }?.destination?.navigationId

        // An explicit "menuId" argument takes priority over the id found from the route, so a
        // destination can highlight a different tab than its own.
        val currentMenuItemId = if (arguments?.containsKey("menuId") == true) {
            arguments.getInt("menuId")
        } else menuId

        // When nothing matches and no argument is given, the current check state is left as it is;
        // findMenuItemById also returns null for items that buildMenu did not add.
        if (currentMenuItemId != null) {
            val menuItem = findMenuItemById(
                bottomNavigationView.menu,
                currentMenuItemId
            )
            menuItem?.isChecked = true
        }
    }

    private fun setupItemSelection(
        bottomNavigationView: BottomNavigationView,
        navController: NavController
    ) {
        // The options are built once, so the start destination id they pop to is the one in the
        // graph at attach time.
        val navOptions = buildNavOptions(navController)
        bottomNavigationView.setOnItemSelectedListener { menuItem ->
            onItemSelected(navController, navOptions, this, menuItem)
        }
    }

    /**
     * Returning true lets the bar show the tapped item as selected. Ids not handled by any branch
     * also return true.
     */
    private fun onItemSelected(
        navController: NavController,
        navOptions: NavOptions,
        bottomNavigationController: BottomNavigationController,
        menuItem: MenuItem
    ): Boolean {
        Timber.d("Nav -> Item selected: ${menuItem.itemId}")
        when (menuItem.itemId) {
            R.id.navigation_dashboard -> {
                Timber.d("Nav -> Item selected: Dashboard")
                navController.navigate(TopLevelDestination.Dashboard, navOptions)
            }

            R.id.navigation_newsticker -> {
                Timber.d("Nav ->  Item selected: NewsTicker")
                navController.navigate(TopLevelDestination.NewsTicker, navOptions)
            }

            R.id.navigation_livecontent -> {
                Timber.d("Nav ->  Item selected: LiveContent")
                navController.navigate(TopLevelDestination.LiveContent, navOptions)
            }

            R.id.navigation_personal -> {
                Timber.d("Nav ->  Item selected: Personal")
                navController.navigate(TopLevelDestination.Personal, navOptions)
            }

            R.id.navigation_calvitra -> {
                Timber.d("Nav ->  Item selected: CalviTra")
                // -1 means the shelf tab is not replaced. Otherwise the row config id is stored in
                // the saved state of the entry being left, because the GridShelf route is
                // navigated without it and its own rowConfigId argument stays at its default.
                if (bottomNavigationController.preferencesHelper.replaceCalvitraWithGridshelf != -1) {
                    navController.currentBackStackEntry?.savedStateHandle?.set(
                        "rowConfigId",
                        bottomNavigationController.preferencesHelper.replaceCalvitraWithGridshelf
                    )
                    navController.navigate(TopLevelDestination.GridShelf, navOptions)
                } else {
                    navController.navigate(TopLevelDestination.CalviTra, navOptions)
                }

            }

            R.id.navigation_accessibilityshelf -> {
                Timber.d("Nav ->  Item selected: AccessibilityShelf")
                navController.navigate(TopLevelDestination.AccessibilityShelf, navOptions)
            }

            R.id.navigation_switchapp -> {
                Timber.d("Nav ->  Item selected: switchAppOrOpenMarket")
                bottomNavigationController.switchApp()
                // Returning false keeps the previous tab selected, since this item opens another
                // app instead of a screen.
                return false
            }
        }
        return true
    }

    /**
     * The menu is cleared and rebuilt from scratch. Item order comes from tablet or phone integer
     * resources, and the menu sorts by that order, not by insertion order. The personal item is
     * always added; every other item depends on a setting.
     */
    private fun buildMenu(bottomNavigationView: BottomNavigationView) {
        bottomNavigationView.menu.also { menu ->
            menu.clear()
            // Accessibility mode needs both the stored preference and active touch exploration;
            // then the accessibility shelf takes the place of the CalviTra shelf item.
            if (preferencesHelper.getIsAccessibilityModeActivated() && deviceHelper.isTouchExplorationEnabled(context)) {
                Timber.d("AccessibilityMode -> active")
                menu.add(
                    0,
                    R.id.navigation_accessibilityshelf,
                    0,
                    R.string.bottombar_menu_accessibilityshelf
                ).apply {
                    setIcon(R.drawable.ic_bottombar_accessibilityshelf)
                }
            } else {
                if (assetsHelper.isMainNavShowShelf) {
                    menu.add(
                        0,
                        R.id.navigation_calvitra,
                        if (context.resources.getBoolean(R.bool.isTablet))
                            context.resources.getInteger(R.integer.menu_bottomnavigation_calvitra_order_tablet)
                        else
                            context.resources.getInteger(R.integer.menu_bottomnavigation_calvitra_order_phone),
                        R.string.bottombar_menu_calvitra
                    ).apply {
                        setIcon(R.drawable.ic_import_contacts_black_24dp)
                    }

                }
            }
            menu.add(
                0,
                R.id.navigation_personal,
                if (context.resources.getBoolean(R.bool.isTablet))
                    context.resources.getInteger(R.integer.menu_bottomnavigation_personal_order_tablet)
                else
                    context.resources.getInteger(R.integer.menu_bottomnavigation_personal_order_phone),
                R.string.bottombar_menu_personal
            ).apply {
                setIcon(R.drawable.ic_person_black_24dp)
            }

            if (assetsHelper.isMainNavShowDashboard) {
                menu.add(
                    0,
                    R.id.navigation_dashboard,
                    if (context.resources.getBoolean(R.bool.isTablet))
                        context.resources.getInteger(R.integer.menu_bottomnavigation_dashboard_order_tablet)
                    else
                        context.resources.getInteger(R.integer.menu_bottomnavigation_dashboard_order_phone),
                    R.string.bottombar_menu_dashboard
                ).apply {
                    setIcon(R.drawable.ic_dashboard_black_24dp)
                }

            }

            // The news ticker and live content tabs appear only when their URLs are non-empty.
            if (clientSettingsHelper.settings.newsTickerUrl.isNotEmpty()) {
                menu.add(
                    0,
                    R.id.navigation_newsticker,
                    if (context.resources.getBoolean(R.bool.isTablet))
                        context.resources.getInteger(R.integer.menu_bottomnavigation_newsticker_order_tablet)
                    else
                        context.resources.getInteger(R.integer.menu_bottomnavigation_newsticker_order_phone),
                    R.string.bottombar_menu_newsticker
                ).apply {
                    setIcon(R.drawable.ic_newsticker)
                }
            }

            if (clientSettingsHelper.settings.liveContentUrl.isNotEmpty()) {
                menu.add(
                    0,
                    R.id.navigation_livecontent,
                    if (context.resources.getBoolean(R.bool.isTablet))
                        context.resources.getInteger(R.integer.menu_bottomnavigation_livecontent_order_tablet)
                    else
                        context.resources.getInteger(R.integer.menu_bottomnavigation_livecontent_order_phone),
                    R.string.bottombar_menu_livecontent
                ).apply {
                    setIcon(R.drawable.ic_language_black_24dp)
                }
            }
            // blankValue is used as a package name by switchApp. A non-empty value adds the
            // app-switch item, but only if fewer than five items are already present.
            if (assetsHelper.blankValue.isNotEmpty()) {
                // For example, shelf, personal, dashboard, news ticker and live content already
                // make five, so the dialog is shown and the switch item is dropped.
                if (menu.size() == 5) {   // The bar can show at most 5 items
                    DialogFactory.createMessageDialog(
                        context,
                        "Branding ist fehlerhaft. In der Bottombar koennen nur 5 items dargestellt werden."
                    ).show()
                } else {
                    menu.add(
                        0,
                        R.id.navigation_switchapp,
                        if (context.resources.getBoolean(R.bool.isTablet))
                            context.resources.getInteger(R.integer.menu_bottomnavigation_applinks_order_tablet)
                        else
                            context.resources.getInteger(R.integer.menu_bottomnavigation_applinks_order_phone),
                        R.string.bottombar_menu_switch_app
                    ).apply {
                        setIcon(R.drawable.ic_open_in_new_black_24dp)
                    }
                }
            }
        }
    }

    /**
     * Each fragment is registered under its TopLevelDestination type. The nullable string
     * arguments default to null, so the bare objects used in onItemSelected navigate without
     * supplying them.
     */
    private fun buildNavGraph(context: Context, controller: NavController): NavGraph =
        controller.createGraph(startDestination = resolveStartDestination()) {
            fragment<DashboardFragment, TopLevelDestination.Dashboard> {
                label = context.getString(R.string.bottombar_menu_dashboard)
            }

            fragment<NewsTickerFragment, TopLevelDestination.NewsTicker> {
                label = context.getString(R.string.bottombar_menu_newsticker)
                argument("channelId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
                argument("newsItemId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            }

            fragment<PersonalFragment, TopLevelDestination.Personal> {
                label = context.getString(R.string.bottombar_menu_personal)
            }

            fragment<LiveContentFragment, TopLevelDestination.LiveContent> {
                label = context.getString(R.string.bottombar_menu_livecontent)
                argument("channelId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
                argument("anchor") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            }

            fragment<CalviTraFragment, TopLevelDestination.CalviTra> {
                label = context.getString(R.string.bottombar_menu_calvitra)
            }

            // This reuses the CalviTra label because GridShelf is shown in that tab's place.
            fragment<GridShelfFragment, TopLevelDestination.GridShelf> {
                label = context.getString(R.string.bottombar_menu_calvitra)
                // -1 matches the "not replaced" value used for replaceCalvitraWithGridshelf.
                argument("rowConfigId") {
                    type = NavType.IntType
                    nullable = false
                    defaultValue = -1
                }
            }

            fragment<AccessibilityShelfFragment, TopLevelDestination.AccessibilityShelf> {
                label = context.getString(R.string.bottombar_menu_accessibilityshelf)
            }
        }

    /**
     * Candidates are checked in a fixed priority order. Each one wins only if its order resource
     * is 1 for the current device class and its feature is switched on. For example, on a phone
     * with the dashboard at order 1 but isMainNavShowDashboard false, the dashboard is skipped and
     * the next candidates are tried. If none qualifies, a dialog is shown and Personal is used.
     */
    private fun resolveStartDestination(): TopLevelDestination =
        when {
            preferencesHelper.getIsAccessibilityModeActivated() && deviceHelper.isTouchExplorationEnabled(
                context
            ) -> {
                Timber.d("AccessibilityMode -> is active, so use AccessibilityShelfFragment as starting Fragment")
                TopLevelDestination.AccessibilityShelf
            }

            isMenuEntryEnabled("MAIN_DASHBOARD") && assetsHelper.isMainNavShowDashboard -> TopLevelDestination.Dashboard
            isMenuEntryEnabled("MAIN_NEWSTICKER") && clientSettingsHelper.settings.newsTickerUrl.isNotEmpty() -> TopLevelDestination.NewsTicker
            isMenuEntryEnabled("MAIN_CALVITRA") && assetsHelper.isMainNavShowShelf -> TopLevelDestination.CalviTra
            isMenuEntryEnabled("MAIN_PERSONAL") -> TopLevelDestination.Personal
            isMenuEntryEnabled("MAIN_LIVECONTENT") && clientSettingsHelper.settings.liveContentUrl.isNotEmpty() -> TopLevelDestination.LiveContent
            else -> {
                DialogFactory.createMessageDialog(
                    context,
                    "Branding ist fehlerhaft. Es wurde im res/values/menu_bottomnvagtion.xml kein Menüpunkt mit Position 1 gesetzt oder der Menüpunkt für Position 1 ist in default.properties deaktiviert"
                ).show()
                TopLevelDestination.Personal
            }

        }


    /**
     * The result says whether the entry is configured at position 1, not whether it is shown at
     * all. A key missing from both maps throws IllegalStateException through error().
     */
    private fun isMenuEntryEnabled(key: String): Boolean {
        val displayOrder = if (context.resources.getBoolean(R.bool.isTablet)) {
            tabletOrderByKey[key]
        } else {
            phoneOrderByKey[key]
        } ?: error("No fragment with tag: $key found")

        return context.resources.getInteger(displayOrder) == 1
    }

    /**
     * Only these five keys are known, so accessibility, GridShelf and app-switch cannot be looked
     * up here.
     */
    private val tabletOrderByKey = mapOf(
        "MAIN_DASHBOARD" to R.integer.menu_bottomnavigation_dashboard_order_tablet,
        "MAIN_NEWSTICKER" to R.integer.menu_bottomnavigation_newsticker_order_tablet,
        "MAIN_CALVITRA" to R.integer.menu_bottomnavigation_calvitra_order_tablet,
        "MAIN_PERSONAL" to R.integer.menu_bottomnavigation_personal_order_tablet,
        "MAIN_LIVECONTENT" to R.integer.menu_bottomnavigation_livecontent_order_tablet,
    )

    private val phoneOrderByKey = mapOf(
        "MAIN_DASHBOARD" to R.integer.menu_bottomnavigation_dashboard_order_phone,
        "MAIN_NEWSTICKER" to R.integer.menu_bottomnavigation_newsticker_order_phone,
        "MAIN_CALVITRA" to R.integer.menu_bottomnavigation_calvitra_order_phone,
        "MAIN_PERSONAL" to R.integer.menu_bottomnavigation_personal_order_phone,
        "MAIN_LIVECONTENT" to R.integer.menu_bottomnavigation_livecontent_order_phone
    )


    /**
     * getLaunchIntentForPackage returns null when the package is not installed or has no
     * launchable activity; in that case the user is offered a download dialog whose action opens
     * the store listing.
     */
    @Suppress("MissingPermission")
    private fun switchApp() {
        (assetsHelper.blankValue).also { packageName ->
            val intent = context.packageManager.getLaunchIntentForPackage(packageName)
            if (intent != null) {
                intent.addCategory("android.intent.category.LAUNCHER")
                context.startActivity(intent)
                Timber.i("switchApp() - Opening the other app with package name: $packageName")
            } else {
                Timber.w("switchApp, package not found: $packageName")

                DialogFactory.showDownloadAppDialog(
                    context
                ) { openAppStoreListing(this, packageName) }
            }
        }
    }

    /**
     * ActivityNotFoundException is thrown when no app handles the market scheme, and then the web
     * listing is opened through a browser instead.
     */
    private fun openAppStoreListing(controller: BottomNavigationController, packageName: String) {
        // First try with market:// scheme
        try {
            controller.context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (e: ActivityNotFoundException) {
            // didnt find store, fallback to browser
            controller.context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }


    /**
     * The steps run in order: resolve the controller, pop its back stack, replace the graph, then
     * build the menu and attach the listeners.
     */
    fun attachNavigation(
        bottomNavigationView: BottomNavigationView,
        supportFragmentManager: FragmentManager
    ) {

        // The cast throws if the container fragment is missing or is not a NavHostFragment.
        val navController = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_activity_main)
            .let { it as NavHostFragment }
            .navController
        navController.popBackStack()

        navController.graph = buildNavGraph(context, navController)
        buildMenu(bottomNavigationView)
        setupItemSelection(
            bottomNavigationView = bottomNavigationView,
            navController = navController
        )
        addDestinationListener(
            bottomNavigationView = bottomNavigationView,
            navController = navController
        )



        // Labels are shown on every item unless the config asks for a label only on the selected
        // icon.
        bottomNavigationView.labelVisibilityMode = if (!assetsHelper.isMainNavShowLabelOnlySelectedIcon) {
            NavigationBarView.LABEL_VISIBILITY_LABELED
        } else {
            NavigationBarView.LABEL_VISIBILITY_SELECTED
        }
    }

}
