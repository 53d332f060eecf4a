/*
 * Defines the fixed set of top-level destinations as a sealed class whose data objects each return
 * a menu item id from the generated R class. Because every case is a serializable singleton, a
 * destination can be encoded and decoded without losing its identity, and a `when` over the sealed
 * type can cover all eight cases.
 */
package at.apa.pdfwlclient.ui.main

import androidx.annotation.IdRes
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.serialization.Serializable

/**
 * Top-level navigation destinations, each bound to the id of its navigation menu item.
 */
@Serializable
sealed class TopLevelDestination {
    /**
     * Each data object overrides this with a constant R.id value; the IdRes annotation on the
     * getter lets lint check that callers treat the result as a view or menu id.
     */
    @get:IdRes
    abstract val navigationId: Int

    @Serializable
    data object Dashboard : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_dashboard
    }

    @Serializable
    data object CalviTra : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_calvitra
    }

    @Serializable
    data object AppSwitch : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_switchapp
    }

    @Serializable
    data object GridShelf : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_gridshelf
    }

    @Serializable
    data object NewsTicker : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_newsticker
    }

    @Serializable
    data object LiveContent : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_livecontent
    }

    @Serializable
    data object AccessibilityShelf : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_accessibilityshelf
    }

    @Serializable
    data object Personal : TopLevelDestination() {
        override val navigationId: Int = R.id.navigation_personal
    }
}
