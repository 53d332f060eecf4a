/*
 * Paints coloured strips over the screen content, on the side where a display cutout is, by
 * setting the decor view's foreground from the insets passed to applyWindowInsets. Both drawables
 * are built once and resized on each call.
 */
package app.support

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/**
 * This class will draw this 'bars' by overlap the screen content with foreground.
 */
class InsetsForegroundApplier(
    private val decorView: View,
    @ColorInt insetForeground: Int
) {
    private val leftDrawable = LayerDrawable(arrayOf(ColorDrawable(insetForeground))).apply { setLayerGravity(0, Gravity.LEFT) }

    private val rightDrawable = LayerDrawable(arrayOf(ColorDrawable(insetForeground))).apply { setLayerGravity(0, Gravity.RIGHT) }

    private fun updateForeground(cutout: Insets, bars: Insets) {
        val leftInset = cutout.left
        val rightInset = cutout.right
        // The cutout side decides: the left is checked first, and the strip width is the larger of
        // cutout and navigation inset, so a cutout of 80 and a bar of 120 give a 120-pixel strip.
        // Without a side cutout the foreground is cleared, even when navigation bars exist.
        decorView.foreground = when {
            leftInset > 0 -> {
                leftDrawable.apply { setLayerWidth(0, maxOf(leftInset, bars.left)) }
            }

            rightInset > 0 -> {
                rightDrawable.apply { setLayerWidth(0, maxOf(rightInset, bars.right)) }
            }

            else -> null
        }
    }

    fun applyWindowInsets(insets: WindowInsetsCompat) {
        val displayCutoutInsets = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        val navigationInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        updateForeground(displayCutoutInsets, navigationInsets)
    }
}
