package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Even spacing between the cells of a grid of [spanCount] columns (and at its edges with [includeEdge]). With
 * [highlightFirst] the first item spans the whole first row, so the other items' columns are counted after it.
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val includeEdge: Boolean,
    private val highlightFirst: Boolean
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        if (highlightFirst && position == 0) {
            outRect.set(if (includeEdge) spacing else 0, if (includeEdge) spacing else 0, if (includeEdge) spacing else 0, spacing)
            return
        }
        val index = if (highlightFirst) position - 1 else position
        val column = index % spanCount
        if (includeEdge) {
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (index < spanCount && !highlightFirst) outRect.top = spacing
            outRect.bottom = spacing
        } else {
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (index >= spanCount) outRect.top = spacing
        }
    }
}
