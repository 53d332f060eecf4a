/*
 * Android view utilities: dp and pixel conversion, screen, action-bar and text measurement,
 * centred tablet padding, WebView back/forward menu state, keyboard hiding, filling of placeholder
 * layouts, icon tinting and delayed visibility. The constructor's context serves the padding,
 * action-bar and text methods, the dp conversions read system-wide display metrics, and other
 * methods take their own context, activity or views. No state is kept between calls.
 */
package app.support

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import at.apa.pdfwlclient.whitelabel.R
import kotlin.math.roundToInt
import logging.Logger

class ViewHelper(private val context: Context) {

    /**
     * Uses INVISIBLE rather than GONE, so the view keeps its space in the layout;
     * setViewVisibleDelayed is its only caller.
     */
    private fun setViewVisibility(isVisible: Boolean, view: View){
        if (isVisible){
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.INVISIBLE
        }
    }

    /**
     * Returns [left, right] padding that centres a block of the tablet content width on tablets,
     * and zero on other devices; for example a 1600 px screen and 1000 px content give 300 on each
     * side, and an odd remainder loses a pixel to integer division.
     */
    fun calculateContentPadding(): IntArray {

        val mScreenWidth = getScreenSize(context)[0]
        // getDimension already yields pixels as a float; toInt drops the fraction.
        val tabletWidth = context.resources.getDimension(R.dimen.audioplayer_tablet_content_width).toInt()
        var leftPadding = 0
        var rightPadding = 0

        if (context.resources.getBoolean(R.bool.isTablet)){
            leftPadding = (mScreenWidth - tabletWidth) / 2
            rightPadding = (mScreenWidth - tabletWidth) / 2
        }

        Logger.log("Audio -> calculateContentPadding: mScreenWidth=$mScreenWidth, tabletWidth=$tabletWidth, leftPadding=$leftPadding, rightPadding=$leftPadding")

        return intArrayOf(leftPadding, rightPadding)
    }

    /**
     * Reads system display metrics rather than the context's and rounds to the nearest pixel; at
     * density 2.75, 16 dp gives 44 px.
     */
    fun dpToPx(dp: Float): Int {
        val displayMetrics = Resources.getSystem().displayMetrics
        return (dp * displayMetrics.density).roundToInt()
    }

    /**
     * Resolves the theme's actionBarSize and converts it to whole pixels; stays 0 when the theme
     * does not define it.
     */
    fun getActionBarHeight(): Int {
        val tv = TypedValue()
        var actionBarHeight = 0
        if (context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(
                tv.data,
                context.resources.displayMetrics
            )
        }

        return actionBarHeight
    }

    /**
     * Display 0 is the default display; the display-specific context makes the metrics describe
     * it, and the result is [widthPixels, heightPixels]. The parameter shadows the class's
     * context.
     */
    fun getScreenSize(context: Context): IntArray {

        val intArray = IntArray(2)

        val dm = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = dm.getDisplay(0)
        val displayContext = context.createDisplayContext(display)
        val resources = displayContext.resources

        intArray[0] = resources.displayMetrics.widthPixels
        intArray[1] = resources.displayMetrics.heightPixels

        return intArray
    }

    /**
     * Measures a throwaway TextView: AT_MOST mWidth makes the text wrap at that width, the
     * unspecified height lets it grow, and the text size is taken as pixels, not sp.
     */
    fun measureTextHeight(text: String, mTextSize: Int, mWidth: Int): Int {

        val tv = TextView(context)
        tv.text = text
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())

        val widthMS = View.MeasureSpec.makeMeasureSpec(mWidth, View.MeasureSpec.AT_MOST)
        val heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        tv.measure(widthMS, heightMS)

        return tv.measuredHeight
    }

    /**
     * Each arrow is enabled at alpha 255 when the WebView has history that way and dimmed to 100
     * otherwise; the menu must hold both menu_back and menu_forward, since a missing item throws
     * on the property access.
     */
    fun updateNavigationMenu(webView: WebView, menu: Menu) {

        if (webView.canGoBack()) {
            menu.findItem(R.id.menu_back).icon?.alpha = 255
            menu.findItem(R.id.menu_back).isEnabled = true
        } else {
            menu.findItem(R.id.menu_back).icon?.alpha = 100
            menu.findItem(R.id.menu_back).isEnabled = false

        }

        if (webView.canGoForward()) {
            menu.findItem(R.id.menu_forward).icon?.alpha = 255
            menu.findItem(R.id.menu_forward).isEnabled = true
        } else {
            menu.findItem(R.id.menu_forward).icon?.alpha = 100
            menu.findItem(R.id.menu_forward).isEnabled = false
        }
    }

    /**
     * The decor view's window token hides the keyboard whichever view has focus.
     */
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * All config values are resource ids; colours are resolved per view context, and SRC_IN
     * recolours the icon while keeping its shape.
     */
    fun showNoConnection(config: NoConnectionInfo, noConnectionLayout: ConstraintLayout) {
        val tvHeader = noConnectionLayout.findViewById<TextView>(R.id.tv_noconnection_header)
        val tvText = noConnectionLayout.findViewById<TextView>(R.id.tv_noconnection_text)
        val ivIcon = noConnectionLayout.findViewById<ImageView>(R.id.iv_noconnection_icon)

        ivIcon.setImageResource(config.icon)
        tvHeader.setText(config.title)
        tvText.setText(config.message)

        // Apply dynamic colors
        ivIcon.setColorFilter(
            ContextCompat.getColor(ivIcon.context, config.iconTint),
            PorterDuff.Mode.SRC_IN
        )
        tvHeader.setTextColor(ContextCompat.getColor(tvHeader.context, config.headerTint))
        tvText.setTextColor(ContextCompat.getColor(tvText.context, config.textTint))
    }

    /**
     * The icon is made visible first; an unrecognised type leaves the texts and image as they
     * were.
     */
    fun showNoContent(type: String, noContentLayout: ConstraintLayout) {
        val tvHeader = noContentLayout.findViewById<TextView>(R.id.tv_nocontent_header)
        val tvSubHeader = noContentLayout.findViewById<TextView>(R.id.tv_nocontent_subheader)
        val tvText = noContentLayout.findViewById<TextView>(R.id.tv_nocontent_text)
        val ivIcon = noContentLayout.findViewById<ImageView>(R.id.iv_nocontent_icon)

        ivIcon.visibility = View.VISIBLE

        when (type) {
            "NOCONTENT_TYPE_ZALNOLOR" -> {
                ivIcon.setImageResource(R.drawable.ic_import_contacts_black_24dp)
                tvHeader.setText(R.string.nocontent_zalnolor_header)
                tvSubHeader.setText(R.string.nocontent_zalnolor_subheader)
                tvText.setText(R.string.nocontent_zalnolor_text)
            }
            "NOCONTENT_TYPE_GRIDSHELF" -> {
                ivIcon.setImageResource(R.drawable.ic_import_contacts_black_24dp)
                tvHeader.setText(R.string.nocontent_gridshelf_header)
                tvSubHeader.setText(R.string.nocontent_gridshelf_subheader)
                tvText.setText(R.string.nocontent_gridshelf_text)
            }
            "NOCONTENT_TYPE_BOOKMARK" -> {
                ivIcon.setImageResource(R.drawable.ic_bookmark_24dp)
                tvHeader.setText(R.string.nocontent_bookmark_header)
                tvSubHeader.setText(R.string.nocontent_bookmark_subheader)
                tvText.setText(R.string.nocontent_bookmark_text)
            }
        }

    }

    /**
     * densityDpi / 160 equals the density, so at 480 dpi 90 px gives 30 dp; unlike dpToPx, the
     * result is not rounded.
     */
    fun pxToDp(px: Float): Float {
        val displayMetrics = Resources.getSystem().displayMetrics
        return px / (displayMetrics.densityDpi / 160f)
    }

    /**
     * Items without an icon are skipped by tintDrawable's null check.
     */
    fun tintMenuIcons(context: Context, menu: Menu, @ColorRes color: Int) {
        val tintColor = ContextCompat.getColor(context, color)
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val icon = item.icon
            tintDrawable(icon, tintColor)
        }
    }

    fun tintDrawable(drawable: Drawable?, tintColor: Int) {
        drawable?.let {
            DrawableCompat.setTint(DrawableCompat.wrap(it), tintColor)
        }
    }

    fun setMenuItemVisible(item: MenuItem?, isVisible: Boolean) {
        item?.let { x ->

            if (isVisible){
                x.isVisible = true
            } else {
                x.isVisible = false
            }
        }
    }

    /**
     * Posts to the main looper, so callers on any thread are served; the delay is in milliseconds,
     * no handler reference is kept so the post cannot be cancelled here, and a null view does
     * nothing.
     */
    fun setViewVisibleDelayed(view: View?, isVisible: Boolean, delayed: Int) {
        if (view != null) {
            Handler(Looper.getMainLooper()).postDelayed({
                setViewVisibility(isVisible, view)
            }, delayed.toLong())
        }
    }

}
