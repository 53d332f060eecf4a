/*
 * Turns raw touch events into pan, pinch and fling behaviour for the PDF view reached through the
 * listener. Each event goes first to a platform ScaleGestureDetector, whose PdfScaleListener
 * callbacks zoom the view. It then goes to handleTouch, which tracks one active pointer, pans the
 * view's base matrix once the finger passes the touch slop, and decides whether the parent may
 * intercept the drag. From ACTION_DOWN until ACTION_UP or ACTION_CANCEL, a VelocityTracker records
 * the movement so that a fast release becomes a fling.
 */
package app.pdf.render

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.VelocityTracker
import android.view.ViewConfiguration
import kotlin.math.abs
import kotlin.math.sqrt
import logging.Logger

/**
 * Custom detector that implements pan, scale and fling gesture behaviour.
 * */
class PdfGestureDetector(
    context: Context,
    val listener: PdfGestureListener2
) {
    /**
     * Density-scaled platform thresholds: the slop is the distance a finger must travel before a
     * move counts as a drag.
     */
    private val touchSlop: Float = ViewConfiguration.get(context).run {
        scaledTouchSlop.toFloat()
    }
    private val minFlingVelocity: Float = ViewConfiguration.get(context).run {
        scaledMinimumFlingVelocity.toFloat()
    }

    private val scaleDetector = ScaleGestureDetector(context, PdfScaleListener(this))

    /**
     * The scale detector sees each event before handleTouch, so its state is current when the pan
     * logic checks it. An IllegalArgumentException from either, such as from reading an
     * out-of-range pointer index, is logged and the event is dropped.
     */
    fun onTouchEvent(event: MotionEvent) {
        try {
            scaleDetector.onTouchEvent(event)
            handleTouch(event)
        } catch (e: IllegalArgumentException) {
            Logger.errorWithCause(e, "PDFGestureDetector -> onTouchEvent event error: ${e.message}")
        }
    }

    val isScaling: Boolean get() = scaleDetector.isInProgress

    private var activePointerId = MotionEvent.INVALID_POINTER_ID
    /**
     * Index of the active pointer, recomputed at the end of every handleTouch call and used for
     * the next event. It is -1 if that pointer is absent, which the coordinate reads catch by
     * falling back to the first pointer.
     */
    private var pointerIndex = 0

    private fun handleTouch(event: MotionEvent) {
        val action =  event.action and MotionEvent.ACTION_MASK

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = event.getPointerId(0)

                velocityTracker = VelocityTracker.obtain()
                velocityTracker?.addMovement(event)

                lastX = try { event.getX(pointerIndex) }
                catch (_: Exception) { event.x }

                lastY = try { event.getY(pointerIndex) }
                catch (_: Exception) { event.y }

                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val currentX: Float = try { event.getX(pointerIndex) }
                catch (_: Exception) { event.x }

                val currentY: Float = try { event.getY(pointerIndex) }
                catch (_: Exception) { event.y }

                val dx = currentX - lastX
                val dy = currentY - lastY

                if (!isDragging)
                    // Movement is measured from the last recorded point, which stays at the down
                    // position until dragging starts. With a slop of 8, a total move of (3, 4)
                    // measures 5 and is not a drag. A move of (6, 8) measures 10, starts a drag
                    // and pans the full 6 and 8 at once.
                    isDragging = sqrt((dx * dx + dy * dy).toDouble()) >= touchSlop

                if (isDragging) {
                    val scaleDetector = listener.view.scaleDetector
                    if (scaleDetector == null || !scaleDetector.isScaling) {

                        listener.view.baseMatrix.postTranslate(dx, dy)
                        listener.view.updateMatrixBounds(true)

                        val isScaling = (listener.view.scaleDetector?.isScaling == true)

                        if (isScaling || listener.view.isTouchConsumed) {
                            val parentView = listener.view.parent
                            parentView.requestDisallowInterceptTouchEvent(true)
                        } else {
                            val horizontalAlign = listener.view.horizontalAlign
                            val verticalAlign = listener.view.verticalAlign

                            // Per dimension, decide whether the parent view may take over the drag.
                            if (horizontalAlign == 2 || horizontalAlign == 0 && dx >= 1f ||
                                horizontalAlign == 1 && dx <= -1f) {
                                // With a value of 2, the parent may intercept only when the move
                                // is mostly horizontal; with 0 or 1 and a matching move, it may
                                // always intercept.
                                listener.view.parent
                                    .requestDisallowInterceptTouchEvent(horizontalAlign == 2 && abs(dy) > abs(dx))
                            } else if (verticalAlign == 0 && dy >= 1f ||
                                verticalAlign == 1 && dy <= -1f) {
                                // Here horizontalAlign is never 2, so this branch always lets the
                                // parent intercept. If neither branch matches, no request is made.
                                listener.view.parent
                                    .requestDisallowInterceptTouchEvent(horizontalAlign == 2 && abs(dy) > abs(dx))
                            }
                        }

                    }

                    lastX = currentX
                    lastY = currentY

                    velocityTracker?.addMovement(event)
                }
            }
            MotionEvent.ACTION_UP -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID

                if (isDragging) {
                    velocityTracker?.let { velocityTracker ->

                        lastX = try { event.getX(pointerIndex) }
                        catch (_: Exception) { event.x }
                        lastY = try { event.getY(pointerIndex) }
                        catch (_: Exception) { event.y }

                        velocityTracker.addMovement(event)

                        val velocityUnits = 1000 // in pixels per second
                        velocityTracker.computeCurrentVelocity(velocityUnits)
                        val velocityX = velocityTracker.xVelocity
                        val velocityY = velocityTracker.yVelocity

                        // Velocities are in pixels per second, and the larger component decides.
                        // Both are negated, so a release at (-1200, 300) is reported as
                        // onFling(1200, -300) when the threshold is at most 1200.
                        if (abs(velocityX).coerceAtLeast(abs(velocityY)) >= minFlingVelocity) {
                            listener.onFling(-velocityX, -velocityY)
                        }
                    }
                }

                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_CANCEL -> {
                activePointerId = MotionEvent.INVALID_POINTER_ID

                velocityTracker?.recycle()
                velocityTracker = null
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Extract the index of the pointer that left the touch sensor
                val pointerIndex = (event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    activePointerId = event.getPointerId(newPointerIndex)
                    lastX = event.getX(newPointerIndex)
                    lastY = event.getY(newPointerIndex)
                }
            }
        }

        // After ACTION_UP or ACTION_CANCEL the active id is invalid, so pointer id 0 is looked up
        // instead.
        pointerIndex = event.findPointerIndex(if (activePointerId != MotionEvent.INVALID_POINTER_ID) activePointerId else 0)
    }

    var isDragging = false
    private var lastX = 0f
    private var lastY = 0f

    private var velocityTracker: VelocityTracker? = null
}
