package at.apa.pdfwlclient.ui.main.personal.bookmarks

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView.ItemDecoration] to apply padding offsets to the items of a [RecyclerView.Adapter].
 *
 * @property topPadding Padding to apply to the top of each item. For first item action bar's height is added.
 * @property startPadding Padding to apply to the start of each item.
 * @property tabletEdge End padding used while no action mode is active.
 * @property endPadding Padding to apply to the end of each item.
 * @property fragment Fragment that holding RecyclerView.
 */
internal class ItemOffsetDecoration(private var endPadding: Int,
                                    private val fragment: BookmarksFragment,
                                    private val tabletEdge: Int,
                                    private val startPadding: Int,
                                    private val topPadding: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val length = state.itemCount
        // Recomputed on every call, so the end padding follows action mode. It is 0 while the mode
        // is active and tabletEdge otherwise.
        endPadding = if (fragment.isActionModeActive) 0 else tabletEdge
        // Position 0 also gets the action bar height on top. With a single item this branch wins,
        // so that item gets no extra bottom space.
        if(position==0)
            outRect.set(startPadding, fragment.viewUtil.getActionBarHeight() + topPadding, endPadding, 0)
        else if(position==length-1)
            // The last item gets double bottom space. For example, topPadding 16 gives a bottom of
            // 32.
            outRect.set(startPadding, topPadding, endPadding, topPadding*2)
        else
            outRect.set(startPadding, topPadding, endPadding, 0)
    }
}
