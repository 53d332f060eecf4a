package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Even spacing around the cells of a grid of [spanCount] columns; the first row also gets [topExtra] px on top. */
class SpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val topExtra: Int
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.set(spacing, spacing, spacing, spacing)
        if (position < spanCount) outRect.top += topExtra
    }
}
