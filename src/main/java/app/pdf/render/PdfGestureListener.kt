/*
 * Turns double taps into a zoom toggle and confirmed single taps into tap handling on the
 * PDFDocumentView.
 */
package app.pdf.render

import android.view.GestureDetector
import android.view.MotionEvent
import at.apa.pdfreader.adapter.item.PDFDocumentView

internal class PdfGestureListener(private val view: PDFDocumentView) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        // toggles between a 4x zoom and the base scale
        val targetScale = if (view.isFitZoom()) {
            // The target is a factor relative to the current scale, e.g. a scale of 2 gives 2 to
            // reach 4.
            4f / view.scaleOf()
        } else {
            view.baseScale / view.scaleOf()
        }
        view.handleDoubleTap(targetScale, e.x, e.y)
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        view.handleTap(e.x, e.y)
        return super.onSingleTapConfirmed(e)
    }
}
