/*
 * Builds and shows the article reader's popup menu anew on each show call, wiring every row to one
 * listener. show inflates a fresh layout, toggles rows by the app config and the article, colours
 * it for dark or light mode, then swaps it in for any popup still open. fontSizeView holds the
 * open menu's size label so setFontSize can update it until that popup is dismissed.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import app.prefs.AppConfig
import app.support.ViewHelper
import articlereader.ArticleMenuType
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.whitelabel.R

/**
 * The article reader's popup menu: read aloud, share, search and print as the app's settings allow, bookmark, the
 * article's e-paper page (unless the issue is HTML only), dark/light mode, and the font size row.
 */
class ArticleReader(
    private val context: Context,
    private val viewUtil: ViewHelper,
    private val assetsHelper: AppConfig
) {
    interface PopupWindowMenuListener {
        fun onMenuItemClick(menuType: ArticleMenuType)

        fun onFontSizeChanged(increase: Boolean)
    }

    private var popup: PopupWindow? = null
    private var fontSizeView: TextView? = null

    fun show(
        listener: PopupWindowMenuListener,
        anchor: View?,
        newsItem: NewsItem,
        showEPaperButton: Boolean,
        isHtmlOnly: Boolean,
        fontSize: String,
        darkMode: Boolean
    ) {
        val root = LayoutInflater.from(context).inflate(R.layout.popup_articlereader, null)
        // Width is 240 dp turned into pixels by the screen density, e.g. 720 px at density 3; the
        // last argument makes the popup focusable.
        val window = PopupWindow(root, context.resources.displayMetrics.density.times(240).toInt(), android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // Shows or hides one row, and a tap closes the popup before the listener hears the chosen
        // type.
        fun item(id: Int, type: ArticleMenuType, visible: Boolean) = root.findViewById<TextView>(id).apply {
            visibility = if (visible) View.VISIBLE else View.GONE
            setOnClickListener {
                window.dismiss()
                listener.onMenuItemClick(type)
            }
        }
        item(R.id.articlereader_menu_tts, ArticleMenuType.TTS, assetsHelper.isReaderShowAudioButton)
        item(R.id.articlereader_menu_share, ArticleMenuType.SHARE, assetsHelper.isArticlereaderShowSharebutton)
        item(R.id.articlereader_menu_bookmark, ArticleMenuType.BOOKMARK, true)
            .setText(if (newsItem.isBookmarked) R.string.articlereader_menu_bookmark_remove else R.string.articlereader_menu_bookmark_add)
        // The page jump is offered only when the caller allows it, the issue is not HTML only and
        // the article has a page id.
        item(R.id.articlereader_menu_pdf, ArticleMenuType.PDFREADER, showEPaperButton && !isHtmlOnly && !newsItem.pageId.isNullOrEmpty())
        item(R.id.articlereader_menu_print, ArticleMenuType.PRINT, assetsHelper.isArticlereaderShowPrintbutton)
        item(R.id.articlereader_menu_darkmode, ArticleMenuType.DARKMODE, true)
            .setText(if (darkMode) R.string.articlereader_menu_lightmode else R.string.articlereader_menu_darkmode)
        item(R.id.articlereader_menu_search, ArticleMenuType.SEARCH, assetsHelper.isArticlereaderShowSearchbutton)
        // fontSize is shown as given; later updates from setFontSize add a percent sign.
        fontSizeView = root.findViewById<TextView>(R.id.articlereader_menu_fontsize_value).apply { text = fontSize }
        // The size buttons leave the popup open, so several steps can be taken in a row.
        root.findViewById<View>(R.id.articlereader_menu_fontsize_decrease).setOnClickListener { listener.onFontSizeChanged(false) }
        root.findViewById<View>(R.id.articlereader_menu_fontsize_increase).setOnClickListener { listener.onFontSizeChanged(true) }

        root.setBackgroundColor(context.getColor(if (darkMode) R.color.articlereader_menu_background_darkmode else R.color.articlereader_menu_background))
        val textColor = context.getColor(if (darkMode) R.color.articlereader_menu_text_darkmode else R.color.articlereader_menu_text)
        // Every TextView in the tree, rows and size label alike, gets the mode's text colour.
        tint(root, textColor)
        window.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        // Clears the label only if this popup is still current, so an older popup dismissed after
        // a newer one opened leaves the new label in place.
        window.setOnDismissListener { if (popup === window) fontSizeView = null }
        // The new popup is stored before the old one is dismissed, which is what makes the check
        // above see a different popup.
        val previous = popup
        popup = window
        previous?.dismiss()
        // Without an anchor, the popup goes to the top end corner of the activity's window; the
        // cast throws if the context is not an Activity.
        if (anchor != null) window.showAsDropDown(anchor) else window.showAtLocation((context as android.app.Activity).window.decorView, android.view.Gravity.TOP or android.view.Gravity.END, 0, 0)
    }

    private fun tint(view: View, color: Int) {
        if (view is TextView) view.setTextColor(color)
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) tint(view.getChildAt(i), color)
    }

    /** Shows the page's new text size (percent) while the menu is open. */
    fun setFontSize(size: Int) {
        // Does nothing while no menu is open.
        fontSizeView?.text = "$size%"
    }
}
