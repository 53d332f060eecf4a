/*
 * Helpers shared with the controller: a menu lookup by id, the NavOptions used for tab switches,
 * and the fixed list of entries that destination changes are matched against.
 */
package at.apa.pdfwlclient.ui.main

import android.view.Menu
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import app.dashboard.MenuEntry

/**
 * Linear scan over the visible items; a null id or no match gives null.
 */
fun findMenuItemById(menu: Menu, id: Int?): MenuItem? {
    for (index in 0 until menu.size()) {
        val item = menu.getItem(index)
        if (id != null && item.itemId == id) {
            return item
        }
    }
    return null
}


/**
 * Popping to the start destination with saveState, together with setRestoreState, keeps a separate
 * saved back stack for each tab. The graph must already be set.
 */
fun buildNavOptions(navController: NavController): NavOptions {
    return NavOptions.Builder()
        .setPopUpTo(
            navController.graph.findStartDestination().id,
            inclusive = false,
            saveState = true
        )
        .setRestoreState(true)
        .build()
}

private val destinations = listOf(
    MenuEntry(TopLevelDestination.Dashboard),
    MenuEntry(TopLevelDestination.Personal),
    MenuEntry(TopLevelDestination.CalviTra),
    MenuEntry(TopLevelDestination.LiveContent),
    MenuEntry(TopLevelDestination.NewsTicker),
    MenuEntry(TopLevelDestination.AppSwitch),
    MenuEntry(TopLevelDestination.GridShelf),
    MenuEntry(TopLevelDestination.AccessibilityShelf)
)
fun getDestinations(): List<MenuEntry> = destinations
