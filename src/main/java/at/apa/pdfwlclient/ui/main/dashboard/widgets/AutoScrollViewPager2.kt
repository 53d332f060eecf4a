/*
 * Wraps a ViewPager2 in a FrameLayout and moves it forward one page at a time on a main-thread
 * timer, going back to the first page after the last. Each timer fires once. Moving the page
 * triggers onPageSelected, which starts the next timer, so scrolling continues as a chain of
 * single steps. Touches, visibility changes and attaching or detaching from the window stop or
 * restart that chain. A shared Handler, cleared before every reschedule, keeps at most one advance
 * pending.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import logging.Logger

/**
 * Simple ViewPager2 with auto-scroll functionality.
 */
class AutoScrollViewPager2(
    context: Context,
    attr: AttributeSet,
) : FrameLayout(context, attr) {

    /**
     * Bound to the main looper, so advancePage always runs on the UI thread. Clearing it with null
     * drops every pending advance.
     */
    private val handler = Handler(Looper.getMainLooper())
    val pager = ViewPager2(context, attr)

    var isAutoScrollEnabled: Boolean = false
    var autoScrollDelay: Long = 2000
    var isStopWhenTouch: Boolean = true

    /**
     * Tracks whether a timer was last scheduled, so a repeated VISIBLE event does not restart a
     * countdown that is already running.
     */
    private var autoScrollActive: Boolean = false

    private fun advancePage() {
        // A null adapter passes this check. With a null adapter the last-index test compares with
        // -1 and the bound test is 0 < 0, so neither branch moves the page.
        if (pager.adapter?.itemCount == 0) return

        // Example with 3 items: index 2 wraps to 0, and index 1 goes to 2.
        if (pager.currentItem == (pager.adapter?.itemCount ?: 0) - 1) {
            pager.currentItem = 0
        } else if (pager.currentItem < (pager.adapter?.itemCount ?: 0)) {
            pager.currentItem = pager.currentItem + 1
            pager.currentItem = pager.currentItem
        }
    }

    private fun scheduleAutoScroll() {
        // Dropping the earlier runnable first keeps one pending advance even when touch,
        // page-select and visibility events all ask to schedule.
        handler.removeCallbacksAndMessages(null)
        autoScrollActive = true
        val runnable = Runnable { advancePage() }
        handler.postDelayed(runnable, autoScrollDelay)
    }

    private fun stopAutoScroll() {
        handler.removeCallbacksAndMessages(null)
        autoScrollActive = false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (isAutoScrollEnabled && isStopWhenTouch) {
            when (event?.action) {
                // A finger down pauses scrolling. Lift, cancel or outside touches resume it with a
                // full delay. The event is still passed on, so the user can swipe normally.
                MotionEvent.ACTION_DOWN -> stopAutoScroll()
                MotionEvent.ACTION_UP,
                MotionEvent.ACTION_OUTSIDE,
                MotionEvent.ACTION_CANCEL -> scheduleAutoScroll()
            }
        }
        return super.dispatchTouchEvent(event)
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (isAutoScrollEnabled) {
                // This is what continues the chain. Manual swipes also land here and reset the
                // countdown.
                scheduleAutoScroll()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Unregistering first stops the callback from being registered twice, since init has
        // already added it.
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)
        if (isAutoScrollEnabled && visibility == View.VISIBLE) {
            scheduleAutoScroll()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        // Removes pending runnables so no page change runs while the view is off-window.
        stopAutoScroll()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (!isAutoScrollEnabled) return
        when (visibility) {
            View.VISIBLE -> {
                Logger.debug("AutoScroll is Visible")
                if (!autoScrollActive) {
                    scheduleAutoScroll()
                }
            }
            View.INVISIBLE, View.GONE -> {
                Logger.debug("AutoScroll is Gone or Invisible")
                stopAutoScroll()
            }
        }
    }

    init {
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)
        // Keeps two pages on each side of the current one laid out, so automatic moves do not wait
        // for pages to be created.
        pager.offscreenPageLimit = 2
        addView(pager)
    }
}
