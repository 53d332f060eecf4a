/*
 * Adjusts system bar appearance on a Window. It picks light or dark status bar icons from a
 * reference color's perceived brightness, sets navigation bar icon contrast for dark mode, and
 * hides or shows the system bars. Status bar changes go through both the platform
 * WindowInsetsController and WindowInsetsControllerCompat, so the flag is set twice when the
 * platform controller exists.
 */
package app.support

import android.graphics.Color
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import androidx.core.view.WindowInsetsControllerCompat

import logging.Logger

object StatusBarHelper {

    /** ensures white icons and text on dark status bar background */
    private fun makeStatusBarDark(window: Window) {
        Logger.debug("UI -> changeStatusBarColorToDark (dark statusBar with white icons and text)")

        val windowInsetsController = window.insetsController
        if (windowInsetsController != null) {
            // A value of 0 with the light-status-bars mask clears that flag, which gives light
            // icons.
            windowInsetsController.setSystemBarsAppearance(
                0,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }

        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = false
        }
    }

    /** ensures black icons and text on light status bar background */
    private fun makeStatusBarLight(window: Window) {
        Logger.debug("UI -> changeStatusBarColorToLight (light statusBar with dark icons and text)")

        val windowInsetsController = window.insetsController
        if (windowInsetsController != null) {
            // Passing the flag as both value and mask turns on dark icons.
            windowInsetsController.setSystemBarsAppearance(
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            )
        }

        WindowInsetsControllerCompat(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
        }
    }

    fun applyNavigationBarDarkMode(window: Window, darkMode: Boolean) {
        Logger.debug("UI -> changeNavigationBarColorForDarkMode (darkMode: $darkMode)")

        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        windowInsetsController.apply {
            // Dark mode wants light icons, so the light-bars flag is the inverse of darkMode.
            isAppearanceLightNavigationBars = !darkMode
        }
    }

    fun applyEdgeToEdgeStatusBar(
        referenceColor: Int,
        window: Window
    ) {
        val referenceColorIsDark = isColorDark(referenceColor)

        Logger.debug("UI -> changeStatusBarColorForEdgeToEdge (referenceColorIsDark: $referenceColorIsDark, referenceColor: $referenceColor)")

        if (referenceColorIsDark) makeStatusBarDark(window) else makeStatusBarLight(window)
    }

    fun hideSystemBars(window: Window) {
        // Short-edges mode lets content extend into a display cutout while the bars are hidden.
        window.attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        window.insetsController?.let { controller ->
            controller.hide(WindowInsets.Type.systemBars())
            // A swipe brings the hidden bars back briefly, and they hide again by themselves.
            controller.systemBarsBehavior =
                android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    fun isColorDark(color: Int): Boolean {
        // darkness derived from the weighted (perceived) brightness of the RGB channels
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        // White gives darkness 0, which means a light status bar. Pure red gives 1 - 0.299 = 0.701
        // and grey 128 gives about 0.498, so both are dark at the 0.45 threshold.
        return darkness >= 0.45
    }

    fun showSystemBars(window: Window) {
        window.insetsController?.let { controller ->
            controller.show(WindowInsets.Type.systemBars())
            controller.systemBarsBehavior =
                android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}
