/*
 * Hosts a paged PDF reader built entirely in code: a ViewPager2 that fills the view, optional
 * previous and next arrow buttons on the start and end edges, and an optional debug button, all
 * placed with a ConstraintSet. A caller may set an ad view callback first and then calls
 * initPdfView. That call builds the views, wraps the documents in a PdfDocumentAdapter and
 * attaches the adapter to the pager. The arrows, page jumps and debug dialog all move the pager
 * through currentItem, and checkButtonsVisibility hides an arrow at either end. One PdfiumCore in
 * the companion is shared by every instance and logs through Logger.
 */
package at.apa.pdfreader

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.viewpager2.widget.ViewPager2

import at.apa.pdfiumandroid.LoggerInterface
import at.apa.pdfiumandroid.PdfiumCore
import at.apa.pdfiumandroid.util.Config
import at.apa.pdfreader.model.PDFDocument
import at.apa.pdfreader.model.PDFPageDocument
import at.apa.pdfreader.model.PDFReaderConfig

import pager.PageChangeCallback

import webview.AdViewCallback

import com.google.android.material.floatingactionbutton.FloatingActionButton

import app.debug.DebugDialog

import logging.Logger

import app.pdf.adapter.PdfDocumentAdapter

/**
 * Only the (Context, AttributeSet) constructor exists, and no child view exists until initPdfView
 * runs.
 */
class PDFView(context: Context, attr: AttributeSet) : ConstraintLayout(context, attr) {
    private val onPageChangeCallback = PageChangeCallback(this)

    /**
     * Set in initPdfView and cleared in onDestroyPdfView; every forwarding call uses ?., so events
     * after destruction are dropped.
     */
    private var pdfEvents: PDFEvents? = null
    /**
     * Reading it before initPdfView has run createViews throws
     * UninitializedPropertyAccessException, and this applies to checkButtonsVisibility,
     * gotoPageByIndex and leaveZoomState.
     */
    private lateinit var viewPager: ViewPager2
    /**
     * Assigned only when PDFReaderConfig.debuggable is true, and its only read is behind the same
     * check.
     */
    private lateinit var debugActionsBtn: FloatingActionButton
    private var debugDialog: Dialog? = null
    /**
     * Both stay null when showNavArrows is off, so the visibility updates on them do nothing.
     */
    private var prevPageBtn: LinearLayout? = null
    private var nextPageBtn: LinearLayout? = null

    /**
     * Handed to the adapter only when initPdfView builds it, so setting it afterwards does not
     * reach an existing adapter.
     */
    private var webViewModifier: AdViewCallback? = null

    /**
     * Exposed to Java as a plain field; it is null until initPdfView runs, so every use goes
     * through ?.
     */
    @JvmField
    var pagerAdapter: PdfDocumentAdapter? = null

    companion object {
        private const val TAG = "PDF/PdfView"

        /**
         * A single PdfiumCore is created when the class is initialized; the default Config is
         * copied with only the logger replaced, so alreadyClosedBehavior stays EXCEPTION.
         */
        @JvmField
        val pdfiumCore = PdfiumCore(
            Config().copy(logger = object : LoggerInterface {
                override fun d(tag: String, message: String?) {
                    Logger.tag(tag).d(message)
                }

                override fun e(tag: String, error: Throwable?, message: String?) {
                    Logger.tag(tag).e(error, message)
                }
            })
        )
    }

    fun checkButtonsVisibility() {
        prevPageBtn?.visibility = if (viewPager.currentItem == 0) View.GONE else View.VISIBLE
        // Without an adapter, the last index counts as 0, so on page 0 both arrows are hidden;
        // with 5 documents, page 4 hides only the next arrow.
        nextPageBtn?.visibility = if (viewPager.currentItem == pagerAdapter?.renderDocuments?.lastIndex ?: 0) View.GONE else View.VISIBLE
    }

    /**
     * Adds the pager, the arrows and the debug button as children, then constrains them.
     */
    private fun createViews(context: Context) {
        // create main background
        val config = PDFReaderConfig
        background = ColorDrawable(config.pdfReaderBackgroundColor)

        // init viewPager2
        with(ViewPager2(context)) {
            // Each child gets a generated id because ConstraintSet addresses children by id.
            id = View.generateViewId()
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            viewPager = this
        }.also {
            // Removing the callback before adding it keeps the shared callback from being
            // registered twice on this pager.
            viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
            viewPager.registerOnPageChangeCallback(onPageChangeCallback)
            // Keeps one page on each side of the current page created and laid out.
            viewPager.offscreenPageLimit = 1
            addView(viewPager)
        }

        if (config.showNavArrows) {
            // init btnPrev
            LinearLayout(context).apply {
                id = View.generateViewId()
                // Gives a 50 by 100 dp touch area, converted to pixels through getDpToPx.
                layoutParams = LayoutParams( getDpToPx(50), getDpToPx(100))

                val iv = ImageView(context).apply {
                    setImageResource(R.drawable.ic_pdf_prev_24)
                    setColorFilter(config.navArrowsTintColor)
                    layoutParams = LayoutParams( getDpToPx(50), getDpToPx(50))
                }

                gravity = Gravity.CENTER
                addView(iv)

                // background selector
                val states = StateListDrawable().apply {
                    // The pressed entry must come before the empty state set, because
                    // StateListDrawable uses the first entry that matches and an empty set matches
                    // every state.
                    addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(config.navArrowsRippleColor))
                    addState(intArrayOf(), ColorDrawable(config.navArrowsBgColor))
                }

                background = states
                setOnClickListener { openPrevPage() }
                prevPageBtn = this
            }.also { addView(it) }

            // init btnNext
            LinearLayout(context).apply {
                id = View.generateViewId()
                layoutParams = LayoutParams(getDpToPx(50), getDpToPx(100))

                val iv = ImageView(context).apply {
                    setImageResource(R.drawable.ic_pdf_next_24)
                    setColorFilter(config.navArrowsTintColor)
                    layoutParams = LayoutParams( getDpToPx(50), getDpToPx(50))
                }

                gravity = Gravity.CENTER
                addView(iv)

                // background selector
                val states = StateListDrawable().apply {
                    addState(intArrayOf(android.R.attr.state_pressed), ColorDrawable(config.navArrowsRippleColor))
                    addState(intArrayOf(), ColorDrawable(config.navArrowsBgColor))
                }

                background = states
                setOnClickListener { openNextPage() }
                nextPageBtn = this
            }.also {
                addView(it)
            }
        }

        if (config.debuggable) {
            FloatingActionButton(context).apply {
                id = View.generateViewId()
                setImageResource(R.drawable.ic_pdf_debug)
                setOnClickListener { initDebugDialog() }
                backgroundTintList = ColorStateList.valueOf(Color.DKGRAY)
                setRippleColor(ColorStateList.valueOf(Color.LTGRAY))
                debugActionsBtn = this
            }.also {
                it.setColorFilter(Color.WHITE)
                addView(it)
            }
        }

        with(ConstraintSet()) {
            // clone reads the constraints of the children already added, so it has to run after
            // every addView; applyTo then writes the edited set back.
            clone(this@PDFView)

            // viewpager settings
            connect(viewPager.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
            connect(viewPager.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            connect(viewPager.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
            connect(viewPager.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)

            // prev btn settings
            prevPageBtn?.apply {
                connect(id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            // next btn settings
            nextPageBtn?.apply {
                connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                connect(id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
            }

            if (config.debuggable) {
                // The 24 margin is passed as raw pixels and does not go through getDpToPx.
                connect(debugActionsBtn.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 24)
                connect(debugActionsBtn.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 24)
            }

            applyTo(this@PDFView)
        }

        // This runs before initPdfView assigns the adapter, so the last index falls back to 0
        // here.
        checkButtonsVisibility()
    }

    /**
     * The result is truncated, not rounded: 50 dp at density 2.625 gives 131.25, which is returned
     * as 131.
     */
    private fun getDpToPx(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * Builds a new dialog on each click and keeps it in debugDialog; its actions go back to the
     * pager or to pdfEvents, and pageCount is 0 when no adapter is set.
     */
    private fun initDebugDialog() {
        debugDialog = DebugDialog.createDebugDialog(context = context,
            pageCount = pagerAdapter?.renderDocuments?.size ?: 0,
            onInvalidateView = {
                pagerAdapter?.getPdfView(viewPager.currentItem)?.invalidate()
            },
            onDebugDialogChangeViewMode = { pdfEvents?.debugDialogChangeViewMode() },
            onDebugDialogOpenIssue = { issueId -> pdfEvents?.debugDialogOpenIssue(issueId) },
            onOpenPageIndex = { pageIndex -> gotoPageByIndex(pageIndex) },
            onDebugDialogOpenSinglePdfFile = { pdfEvents?.debugDialogOpenSinglePdfFile() },
            onDebugDialogShowXmlFiles = { pdfEvents?.debugDialogShowXmlFiles() },
            onDebugDialogShowPageXml = { pdfEvents?.debugDialogShowPageXml() }
        )
    }

    private fun openNextPage() {
        // The upper bound is the last document index, or 0 without an adapter; with 3 documents,
        // page 2 does not advance.
        if (viewPager.currentItem < (pagerAdapter?.renderDocuments?.lastIndex ?: 0)) {
            viewPager.setCurrentItem(viewPager.currentItem + 1)
        }
        checkButtonsVisibility()
    }

    private fun openPrevPage() {
        if (viewPager.currentItem > 0) {
            viewPager.setCurrentItem(viewPager.currentItem - 1)
        }
        checkButtonsVisibility()
    }

    fun setWebViewModifier(webViewModifier: AdViewCallback? = null) {
        this.webViewModifier = webViewModifier
    }

    /**
     * For example, -3 becomes 0.
     */
    fun gotoPageByIndex(pageIndex: Int, smoothScroll: Boolean = false) {
        // upper bound is only applied once an adapter exists
        viewPager.setCurrentItem(pageIndex.coerceIn(0, pagerAdapter?.renderDocuments?.size), smoothScroll)
    }

    /**
     * The order matters. The views come first so that viewPager exists, then pdfEvents, then the
     * adapter, which captures pdfEvents and the current webViewModifier. The page jump comes last,
     * because it needs the adapter for its upper bound. A gotoPage of 0 or below leaves the pager
     * on its first page.
     */
    fun initPdfView(pdfEvents: PDFEvents?, pdfDocuments: List<PDFDocument>, gotoPage: Int = 0) {
        Logger.i("$TAG -> initPdfView (PDFReaderVersion=0.9.3, PdfiumVersion=143.0.7469.0)")

        // construct view
        createViews(context)

        // set pdf events for callbacks (from parent)
        this.pdfEvents = pdfEvents

        // assign all pdf documents
        pagerAdapter = PdfDocumentAdapter(
            renderDocuments = pdfDocuments.toMutableList(),
            events = pdfEvents,
            adViewCallback = webViewModifier
        )

        // assign adapter to viewpager
        viewPager.adapter = pagerAdapter // Adapter wird erst jetzt gesetzt

        // goto starting page if index passed
        if (gotoPage > 0) {
            gotoPageByIndex(gotoPage)
        }
    }

    fun leaveZoomState() {
        // Delegates to the page view that the adapter holds for the current position, and does
        // nothing when there is no adapter or no such view.
        pagerAdapter?.getPdfView(viewPager.currentItem)?.leaveZoomState()
    }

    /**
     * Drops all children, clears the event and ad callback references and resets
     * DebugDialog.activityManager; pagerAdapter is left assigned.
     */
    fun onDestroyPdfView() {
        removeAllViews()
        pdfEvents = null
        webViewModifier = null
        DebugDialog.activityManager = null
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refreshAdapter() {
        pagerAdapter?.notifyDataSetChanged()
    }

    fun updatePdfModelAfterDownload(position: Int, newDocument: PDFPageDocument) {
        Logger.d("$TAG -> updatePdfModelAfterDownload position: $position, document: $newDocument")
        // Replaces the page model at position after its download; nothing happens while no adapter
        // exists.
        pagerAdapter?.updatePage(position, newDocument)
    }
}
