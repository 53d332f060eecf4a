/*
 * Extends NestedScrollView so that mostly horizontal drags are left to child views, such as
 * horizontally scrolling widgets, while vertical drags still scroll the page. Distances are summed
 * for each gesture, from ACTION_DOWN onward. The view also claims focus requests for its
 * descendants, so a child taking focus does not make it jump.
 */
package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

@StabilityInferred(parameters = 0)
class SmartNestedScrollView : NestedScrollView {
    private var lastX = 0f
    private var lastY = 0f
    private var totalDy = 0f
    private var totalDx = 0f
    private var edgeSlop = 0

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initEdgeSlop(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initEdgeSlop(context)
    }

    private fun initEdgeSlop(context: Context) {
        val configuration = ViewConfiguration.get(context)
        edgeSlop = configuration.scaledEdgeSlop
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            // A new gesture resets both running totals and the last touch position.
            MotionEvent.ACTION_DOWN -> {
                totalDy = 0f
                totalDx = totalDy
                lastX = ev.x
                lastY = ev.y
                computeScroll()
            }

            MotionEvent.ACTION_MOVE -> {
                val curX = ev.x
                val curY = ev.y
                // Absolute steps are summed, so back-and-forth movement still adds up. For
                // example, moves of (10, 3) and then (8, 4) give totalDx 18 and totalDy 7, so the
                // gesture is not intercepted.
                totalDx += abs(curX - lastX)
                totalDy += abs(curY - lastY)
                val dx = totalDx

                lastX = curX
                lastY = curY
                // mostly horizontal gestures are left to the children
                if (dx > totalDy) {
                    return false
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    // reports focus as handled so children don't take it and scroll the view
    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        return true
    }
}
