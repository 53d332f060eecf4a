/*
 * Shows a dropdown popup under an anchor view with up to three entries, and reports the entry the
 * user taps to a listener. show() builds a fresh PopupWindow on each call and stores it along with
 * the listener; the pure-ePaper entry is governed by app config, while search and DorlaNor follow
 * the caller's flags. Each click handler notifies the listener first, then posts a dismissal to
 * the main looper after delayMillis. That posted dismissal remembers which popup was current when
 * it was posted, so a later show() keeps its own popup open.
 */
package at.apa.pdfwlclient.pdfreader

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.prefs.AppConfig
import app.support.ViewHelper
import at.apa.pdfwlclient.whitelabel.R
import menu.PdfReaderMenuItem

/**
 * Handles the appearance and clicks on the PdfReader menu (pureEPaper, DorlaNor, Search)
 */
class PdfReaderMenu(
    private val context: Context,
    private val viewUtil: ViewHelper,
    private val assetsHelper: AppConfig
) {
    interface MenuListener {
        fun onMenuItemSelected(item: PdfReaderMenuItem)
    }

    private var popupWindow: PopupWindow? = null
    private var listener: MenuListener? = null
    private val delayMillis = 200L

    /**
     * Each call inflates a new popup and replaces the stored popup and listener. A dismissal
     * posted earlier acts on the popup that was stored when it was posted.
     */
    fun show(listener: MenuListener, anchor: View, showSearch: Boolean, isPureEPaperDisabled: Boolean, showDorlaNor: Boolean, showReserved: Boolean) {
        this.listener = listener
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupView = inflater.inflate(R.layout.ereader_menu_popupwindow, null)
        val popupCard = popupView.findViewById<CardView>(R.id.pdfreader_popupwindow)!!
        val width = ViewGroup.LayoutParams.WRAP_CONTENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT
        popupWindow = PopupWindow(popupView, width, height)
        popupWindow?.apply {
            // Being focusable and touchable outside lets a tap elsewhere close the popup without
            // any entry being chosen.
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Shift the popup up by 16dp below the anchor
            val offsetY = viewUtil.dpToPx(-16f)
            showAsDropDown(anchor, 0, offsetY)
        }

        //pureEPaper
        val pureEPaper = popupCard.findViewById<LinearLayout>(R.id.pdfreader_menu_pureepaper)!!
        // The label states the action, not the state: when pure ePaper is disabled the entry shows
        // the "off" icon with the "enable" text, and vice versa.
        if (assetsHelper.isEpaperShowPureepaperButton) {
            pureEPaper.visibility = View.VISIBLE
            val icon = popupCard.findViewById<ImageView>(R.id.pdfreader_menu_pureepaper_icon)!!
            icon.setImageResource(if (isPureEPaperDisabled) R.drawable.ic_icon_media_off else R.drawable.ic_icon_media_on)
            val text = popupCard.findViewById<TextView>(R.id.pdfreader_menu_pureepaper_text)!!
            text.setText(if (isPureEPaperDisabled) R.string.pdf_viewer_menu_pureepaper_enable else R.string.pdf_viewer_menu_pureepaper_disable)
            pureEPaper.setOnClickListener { v ->
                handlePureEPaperClick(v)
            }
        } else {
            pureEPaper.visibility = View.GONE
        }

        //dorlaNor
        val dorlaNor = popupCard.findViewById<LinearLayout>(R.id.pdfreader_menu_dorlanor)!!
        if (showDorlaNor) {
            dorlaNor.visibility = View.VISIBLE
            dorlaNor.setOnClickListener { v ->
                handleDorlaNorClick(v)
            }
        } else {
            dorlaNor.visibility = View.GONE
        }

        //search
        val search = popupCard.findViewById<LinearLayout>(R.id.pdfreader_menu_search)!!
        if (showSearch) {
            search.visibility = View.VISIBLE
            search.setOnClickListener { v ->
                handleSearchClick(v)
            }
        } else {
            search.visibility = View.GONE
        }
    }

    private fun handlePureEPaperClick(anchor: View) {
        // This entry drops its own click listener so that repeated taps during the 200 ms delay
        // cannot report PUREEPAPER more than once; the other entries keep their listeners.
        anchor.setOnClickListener(null)
        listener?.onMenuItemSelected(PdfReaderMenuItem.PUREEPAPER)
        dismissAfterDelay(delayMillis)
    }

    private fun handleDorlaNorClick(anchor: View) {
        listener?.onMenuItemSelected(PdfReaderMenuItem.DORLANOR)
        dismissAfterDelay(delayMillis)
    }

    private fun handleSearchClick(anchor: View) {
        listener?.onMenuItemSelected(PdfReaderMenuItem.SEARCH)
        dismissAfterDelay(delayMillis)
    }

    private fun dismissAfterDelay(delay: Long) {
        // Snapshot of the popup current at click time, compared when the delayed task runs.
        val popup = popupWindow
        Handler(Looper.getMainLooper()).postDelayed({
            // Example: popup A is clicked and a dismissal is posted holding A; show() then
            // installs B within 200 ms. When the task runs, popupWindow is B, so only A is
            // dismissed and B stays stored. If no new popup was installed, dismissPopup also
            // clears the field.
            if (popupWindow === popup) dismissPopup() else popup?.dismiss()
        }, delay)
    }

    private fun dismissPopup() {
        // The user may already have closed the popup by tapping outside, so dismiss() is called
        // only while it is still showing.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
        // Cleared even when not showing, so later delayed tasks for this popup find a mismatch and
        // only dismiss their own snapshot.
        popupWindow = null
    }
}
