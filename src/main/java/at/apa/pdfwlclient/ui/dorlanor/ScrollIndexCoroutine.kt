/*
 * Scrolls the feed list to the section of the currently selected chip. The target index is the
 * section offset from ready plus 2 when ready.issueLogo is set, otherwise plus 1. The scrolling
 * flag is set before the scroll and reset in finally, so it clears even if the scroll throws or is
 * cancelled.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import app.issue.ui.DorlaNorSectionChip

internal class ScrollIndexCoroutine(
    private val ready: DorlaNorState.Ready,
    private val listState: LazyListState,
    private val selectedChipState: MutableState<DorlaNorSectionChip>,
    private val scrollingState: MutableState<Boolean>,
    private val scrollOffsetState: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val issueAndHeaderOffset: Int = if (ready.issueLogo != null) 2 else 1
        val sectionOffset: Int = ready.getSectionOffset(sectionId = getSelectedChip(selectedChipState).id)
        // Example: offset 3 with a logo gives index 5; an offset of -1 stays -1, and then no
        // scroll happens.
        val scrollIndex: Int =
            if (sectionOffset == -1) -1 else sectionOffset + issueAndHeaderOffset
        val totalLazyItems: Int = listState.layoutInfo.totalItemsCount
        Timber.d("DorlaNor -> scrollIndex: " + scrollIndex + ", items count: " + totalLazyItems)
        if (scrollIndex != -1) {
            setBooleanState(scrollingState, true)
            try {
                // A negative scrollOffset leaves the target item that many pixels below the list's
                // top edge.
                listState.scrollToItem(
                    index = scrollIndex,
                    scrollOffset = -getIntStateValue(scrollOffsetState)
                )
            } finally {
                setBooleanState(scrollingState, false)
            }
        }
    }
}
