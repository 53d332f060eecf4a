package app.sizing

import android.view.View
import coil3.size.Dimension
import android.view.ViewGroup
import android.view.ViewTreeObserver
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/** Resolve the size based on a [View]'s layout params. */
interface SizeResolver : BaseSizeResolver {

    val view: View

    /** If true, subtract any padding belonging to this [view] from the available size. */
    val subtractPadding: Boolean

    /**
     * Block and asynchronously get an accurate width and height for this [view],
     * measuring / laying out the [View] if necessary.
     */
    override suspend fun size(): Size {
        // Returns at once when a size is already known. Otherwise it suspends until a pre-draw
        // pass yields one.
        return size ?: suspendCancellableCoroutine { continuation ->
            val viewTreeObserver = view.viewTreeObserver

            // Ensure we don't resume a continuation twice.
            var isResumed = false

            // The listener stays registered until a size is available. Returning true never blocks
            // the draw.
            val preDrawListener = object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val s = size
                    if (s != null) {
                        removePreDrawListener(viewTreeObserver, this)
                        // Guards against a second resume if onPreDraw fires again before removal
                        // takes effect.
                        if (!isResumed) {
                            isResumed = true
                            continuation.resume(s)
                        }
                    }
                    return true
                }
            }

            viewTreeObserver.addOnPreDrawListener(preDrawListener)
            // Cancellation removes the listener so it does not outlive the coroutine.
            continuation.invokeOnCancellation { removePreDrawListener(viewTreeObserver, preDrawListener) }
        }
    }

    /** Return null if this [view]'s width has not been measured yet. */
    private val width: Dimension?
        get() {
            // Missing layout params count as MATCH_PARENT, so the measured width decides.
            val params = view.layoutParams
            val paddingOffset = if (subtractPadding) view.paddingLeft + view.paddingRight else 0

            return calculateDimension(
                layoutDimen = params?.width ?: ViewGroup.LayoutParams.MATCH_PARENT,
                viewDimen = view.width,
                paddingOffset = paddingOffset
            )
        }

    /** Return null if this [view]'s height has not been measured yet. */
    private val height: Dimension?
        get() {
            val params = view.layoutParams
            val paddingOffset = if (subtractPadding) view.paddingTop + view.paddingBottom else 0

            return calculateDimension(
                layoutDimen = params?.height ?: ViewGroup.LayoutParams.MATCH_PARENT,
                viewDimen = view.height,
                paddingOffset = paddingOffset
            )
        }

    /** Return null if the view's size has not been measured yet. */
    private val size: Size?
        get() {
            val width = width ?: return null
            val height = height ?: return null
            return Size(width, height)
        }

    /**
     * @param layoutDimen The layout param for this dimension.
     * @param viewDimen The current measured size of the view.
     * @param paddingOffset The padding along the dimension's axis to exclude if [subtractPadding] is set.
     */
    private fun calculateDimension(
        layoutDimen: Int,
        viewDimen: Int,
        paddingOffset: Int
    ): Dimension? {
        // WRAP_CONTENT always resolves to Original, whatever has been measured.
        if (layoutDimen == ViewGroup.LayoutParams.WRAP_CONTENT) {
            return Dimension.Undefined
        }

        // An explicit layout size beats the measured size. MATCH_PARENT and WRAP_CONTENT are
        // negative, so they fall through. Example: layout 300 with padding 20+20 gives 260.
        val insetLayoutDimen = layoutDimen - paddingOffset
        if (insetLayoutDimen > 0) {
            return Dimension(insetLayoutDimen)
        }

        val insetViewDimen = viewDimen - paddingOffset
        if (insetViewDimen > 0) {
            return Dimension(insetViewDimen)
        }

        // For example, MATCH_PARENT on a view still measured at 0 gives null, meaning not measured
        // yet.
        return null
    }

    private fun removePreDrawListener(
        observer: ViewTreeObserver,
        onPreDrawListener: ViewTreeObserver.OnPreDrawListener
    ) {
        // A dead observer cannot be changed, so removal goes through the view's current observer.
        if (observer.isAlive) {
            observer.removeOnPreDrawListener(onPreDrawListener)
        } else {
            view.viewTreeObserver.removeOnPreDrawListener(onPreDrawListener)
        }
    }
}
