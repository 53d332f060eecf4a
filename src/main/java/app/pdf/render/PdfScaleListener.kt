/*
 * Applies pinch zoom to the PDF view behind the gesture detector's listener. It scales the base
 * matrix about the pinch focus and the tile matrices alike, and tells the listener when the pinch
 * ends.
 */
package app.pdf.render

import android.view.ScaleGestureDetector
import at.apa.pdfreader.adapter.item.PDFDocumentView

/**
 * {@link ScaleGestureDetector.OnScaleGestureListener} that defines scaling gesture behaviour.
 * */
class PdfScaleListener(
    private val gestureDetector: PdfGestureDetector
) : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val scaleFactor = detector.scaleFactor

        // Returning false keeps the detector's previous span as the reference, so an unusable
        // factor is not consumed.
        if (scaleFactor.isNaN() || scaleFactor.isInfinite())
            return false

        if (scaleFactor < 0)
            return true

        val listener = gestureDetector.listener

        val xp = detector.focusX
        val yp = detector.focusY
        val xf = detector.focusX
        val yf = detector.focusY
        val view = listener.view

        val internalScale = view.baseScale
        // With a base scale of 1 and a current scale of 6.5, a factor of 1.2 gives 7.8 and is
        // ignored, while 1.05 gives 6.825 and is applied.
        val scaledScale = view.scaleOf() * scaleFactor
        // Only scale while the result stays between the base scale and the maximum zoom.
        if (internalScale <= scaledScale && scaledScale <= 7.0f) {
            view.baseMatrix.postScale(scaleFactor, scaleFactor, xp, yp)
            view.tileManager.tileMatrix.postScale(scaleFactor, scaleFactor)
            view.tileManager.renderMatrix.postScale(scaleFactor, scaleFactor)

            view.updateMatrixBounds(false)
        }

        detector.focusX
        detector.focusY

        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        detector.focusX
        detector.focusY
        gestureDetector.listener.view.tileManager.recycleTiles()
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        gestureDetector.listener.scaleEnded()
    }

}
