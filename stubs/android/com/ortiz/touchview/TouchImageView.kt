// Stand-in for com.ortiz.touchview.TouchImageView (the TouchImageView library, not served on Maven Central):
// an ImageView that shows its image fitted and centred, zooms by pinch (1x to 4x) and pans by drag, and
// tells from that state whether it can still scroll horizontally. As in the library, a touch listener set on it
// hears each touch after the view's own handling (a tap still clicks), and can't stop that handling.
package com.ortiz.touchview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.ImageView

class TouchImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {
    private var zoom = 1f
    private var transX = 0f
    private var transY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var touchListener: OnTouchListener? = null
    private val scaler = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (zoom * detector.scaleFactor).coerceIn(1f, 4f) / zoom
            zoom *= factor
            transX = detector.focusX - (detector.focusX - transX) * factor
            transY = detector.focusY - (detector.focusY - transY) * factor
            place()
            return true
        }
    })

    init {
        scaleType = ScaleType.MATRIX
    }

    override fun setOnTouchListener(listener: OnTouchListener?) {
        touchListener = listener
    }

    override fun setImageBitmap(bm: Bitmap?) {
        zoom = 1f
        super.setImageBitmap(bm)
        place()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        place()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaler.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE && event.pointerCount == 1 && !scaler.isInProgress) {
            transX += event.x - lastX
            transY += event.y - lastY
            place()
        }
        lastX = event.x
        lastY = event.y
        super.onTouchEvent(event)
        touchListener?.onTouch(this, event)
        return true
    }

    /** Scrolling left (direction < 0) or right (> 0) is possible while the zoomed image goes past that edge. */
    override fun canScrollHorizontally(direction: Int): Boolean {
        val w = imageWidth()
        if (w <= width) return false
        return if (direction < 0) transX < 0f else transX + w > width
    }

    private fun scale(): Float {
        val d = drawable ?: return 0f
        if (d.intrinsicWidth <= 0 || d.intrinsicHeight <= 0) return 0f
        return minOf(width / d.intrinsicWidth.toFloat(), height / d.intrinsicHeight.toFloat()) * zoom
    }

    private fun imageWidth() = (drawable?.intrinsicWidth ?: 0) * scale()

    /** Keeps the image centred where it is smaller than the view, and its edges at the view's where larger. */
    private fun place() {
        val s = scale()
        if (s <= 0f) return
        val w = drawable.intrinsicWidth * s
        val h = drawable.intrinsicHeight * s
        transX = if (w <= width) (width - w) / 2 else transX.coerceIn(width - w, 0f)
        transY = if (h <= height) (height - h) / 2 else transY.coerceIn(height - h, 0f)
        imageMatrix = Matrix().apply { setScale(s, s); postTranslate(transX, transY) }
    }
}
