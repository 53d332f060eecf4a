package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * A RecyclerView that lets a gesture across its scroll direction through to its children (a horizontally paged
 * list of web views keeps their vertical scrolling).
 */
class OrientationAwareRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> { startX = e.x; startY = e.y }
            MotionEvent.ACTION_MOVE -> {
                val horizontal = layoutManager?.canScrollHorizontally() == true
                val dx = abs(e.x - startX)
                val dy = abs(e.y - startY)
                if (if (horizontal) dy > dx else dx > dy) return false
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
