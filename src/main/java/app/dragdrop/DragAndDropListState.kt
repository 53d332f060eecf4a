package app.dragdrop

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/**
 * Tracks a single drag. Each time the dragged item passes a neighbour, onMove(from, to) is called,
 * and the caller must reorder its list so currentIndex follows.
 */
class DragAndDropListState(val lazyListState: LazyListState, private val onMove: (fromIndex: Int, toIndex: Int) -> Unit) {
    /**
     * Layout info captured at drag start; its offset is not refreshed, and dragOffset is measured
     * from it.
     */
    private var draggedItem by mutableStateOf<LazyListItemInfo?>(null)
    var currentIndex by mutableStateOf<Int?>(null)
    private var dragOffset by mutableFloatStateOf(0f)

    private val draggedRange: Pair<Int, Int>?
        get() {
            val draggedItem = draggedItem ?: return null

            val start = draggedItem.offset
            val end = start + draggedItem.size
            return Pair(start, end)
        }

    private val currentItemInfo: LazyListItemInfo? get() = this.currentIndex?.let { lazyListState.findVisibleItem(it) }
    /**
     * Positive past the viewport end while dragging down, negative before the start while dragging
     * up. For example, offset 900, size 100, drag 50 and viewport end 1000 give 50.
     */
    val overscrollAmount: Float
        get() {
            // Überprüfe, ob draggedItem null ist
            val draggedItem = draggedItem ?: return 0f  // Stoppe Berechnung, wenn kein Element gefunden wurde.

            // Berechnung der Start- und Endpositionen
            val start = draggedItem.offset + dragOffset
            val end = draggedItem.offset + draggedItem.size + dragOffset

            return when {
                // Wenn das Ende hinter dem sichtbaren Bereich liegt, berechne Overscroll
                dragOffset > 0f -> (end - lazyListState.layoutInfo.viewportEndOffset).takeIf { it > 0f }
                // Wenn der Start vor dem sichtbaren Bereich liegt, berechne Overscroll
                dragOffset < 0f -> (start - lazyListState.layoutInfo.viewportStartOffset).takeIf { it < 0f }
                // Sonst kein Overscroll
                else -> null
            } ?: 0f  // Wenn Overscroll null ist, geben wir 0 zurück
        }

    /**
     * Translation that draws the item under the finger relative to its current slot. Start 200,
     * drag 150 and slot at 300 give 50. Null when the slot is not visible.
     */
    val targetOffset: Float?
        get() {
            val currentIndex = currentIndex ?: return null
            return lazyListState.findVisibleItem(currentIndex)?.let {
                val startOffset = draggedItem?.offset ?: 0f
                return startOffset.toFloat() + dragOffset - it.offset
            }
        }

    // Sichtbare Elemente werden ab dem ersten sichtbaren Index gezählt
    private fun LazyListState.findVisibleItem(absoluteIndex: Int): LazyListItemInfo? =
        layoutInfo.visibleItemsInfo.getOrNull(absoluteIndex - firstVisibleItemIndex)

    fun onDrag(dragAmount: Offset) {
        this.dragOffset += dragAmount.y

        val range = draggedRange ?: return
        val (startOffset, endOffset) = range
        val draggedStartOffset = startOffset + dragOffset
        val draggedEndOffset = endOffset + dragOffset

        // Abbrechen, wenn kein aktuelles Element sichtbar ist
        val currentItem = currentItemInfo ?: return

        // Overlap alone is not enough to swap. The dragged edge must pass the neighbour's far
        // edge: upward, its top goes above the neighbour's top; downward, its bottom goes below
        // the neighbour's bottom.
        val elementToSwap = lazyListState.layoutInfo.visibleItemsInfo
            .filter { itemInfo ->
                // Elemente, die den gezogenen Bereich überlappen, außer dem aktuellen
                draggedEndOffset >= itemInfo.offset &&
                        draggedStartOffset <= itemInfo.offset + itemInfo.size &&
                        currentItem.index != itemInfo.index
            }
            .firstOrNull {
                // Überprüfe, ob nach oben oder nach unten gezogen wird
                if (draggedStartOffset.minus(currentItem.offset) < 0) {
                    draggedStartOffset < it.offset  // Wenn nach oben gezogen wird
                } else {
                    draggedEndOffset > it.offset + it.size  // Wenn nach unten gezogen wird
                }
            }

        elementToSwap?.let {
            currentIndex?.let { index ->
                onMove(index, it.index)
            }
            // Updated after onMove so the next swap starts from the new slot.
            currentIndex = it.index
        }
    }

    /**
     * Boundaries are inclusive, so a touch on a shared edge picks the upper item. A miss leaves
     * the state unchanged.
     */
    fun startDraggingAt(x: Offset) {
        val item = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
            x.y.toInt() in item.offset..(item.offset + item.size)
        }
        item?.let {
            draggedItem = item
            currentIndex = it.index
        }
    }

    /**
     * Starts only if the index is currently visible.
     */
    fun startDragging(index: Int) {
        val item = lazyListState.layoutInfo.visibleItemsInfo.firstOrNull { item ->
            index == item.index
        }
        item?.let {
            draggedItem = item
            currentIndex = index
        }
    }

    fun resetDrag() {
        draggedItem = null
        currentIndex = null
        dragOffset = 0f
    }
}
