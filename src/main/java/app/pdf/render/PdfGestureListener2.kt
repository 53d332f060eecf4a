package app.pdf.render

import android.content.Context
import at.apa.pdfreader.adapter.item.PDFDocumentView

/** Pan, fling and pinch-end callbacks of [PdfGestureDetector] for [view]. */
class PdfGestureListener2(val view: PDFDocumentView, private val context: Context) {

    /** Starts a fling (velocities in px/s, already negated), replacing the one running. */
    fun onFling(velocityX: Float, velocityY: Float) {
        view.gestureHandler?.stop()
        view.gestureHandler = GestureHandler(view, velocityX, velocityY)
    }

    /** After a pinch the tile grid is laid out and rendered again for the new scale. */
    fun scaleEnded() {
        view.updateGridForMatrix()
    }
}
