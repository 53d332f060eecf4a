package app.pdf.render

import android.widget.OverScroller
import at.apa.pdfreader.adapter.item.PDFDocumentView

/**
 * Fling animation of a [PDFDocumentView]: moves the page by the scroller's steps, one step per frame,
 * until the fling ends or [stop] is called (a new touch).
 */
class GestureHandler(private val view: PDFDocumentView, velocityX: Float, velocityY: Float) : Runnable {
    private val scroller = OverScroller(view.context)
    private var lastX = 0
    private var lastY = 0

    init {
        scroller.fling(0, 0, velocityX.toInt(), velocityY.toInt(), Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MAX_VALUE)
        view.postOnAnimation(this)
    }

    override fun run() {
        if (!scroller.computeScrollOffset()) return
        // The velocities come in negated, so the page moves against the scroller's direction.
        val dx = lastX - scroller.currX
        val dy = lastY - scroller.currY
        lastX = scroller.currX
        lastY = scroller.currY
        view.baseMatrix.postTranslate(dx.toFloat(), dy.toFloat())
        view.updateMatrixBounds(true)
        view.postOnAnimation(this)
    }

    fun stop() {
        scroller.forceFinished(true)
        view.removeCallbacks(this)
    }
}
