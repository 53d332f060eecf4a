/*
 * Collects the list's visible items and keeps the selected section chip in step with scrolling.
 * For each emission it finds the chip whose title equals the first visible item's key, stores it
 * as selected and passes its id to the callback.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import app.issue.ui.DorlaNorSectionChip

internal class ScrollToSelectedCollector(
    private val listState: LazyListState,
    private val ready: DorlaNorState.Ready,
    private val scrollGuardState: MutableState<Boolean>,
    private val callback: (String) -> Unit,
    private val selectedChipState: MutableState<DorlaNorSectionChip>
) : FlowCollector<List<LazyListItemInfo>> {

    override suspend fun emit(value: List<LazyListItemInfo>) {
        return collectSelection(value)
    }

    suspend fun collectSelection(it: List<LazyListItemInfo>) {
        val firstRow: LazyListItemInfo? = it.getOrNull(0)
        // Does nothing while the guard flag is set or when the list cannot scroll forward, so at
        // the end of the list the selection stays as it was.
        if (!isBooleanStateTrue(scrollGuardState) && listState.canScrollForward) {
            // Select the section chip whose title is the key of the first visible row
            val chip: DorlaNorSectionChip? =
                ready.sectionChips.firstOrNull { sectionChip -> sectionChip.title == firstRow?.key }
            // When the first row's key matches no chip title, neither the selected state nor the
            // callback changes.
            if (chip != null) {
                setSelectedChipState(selectedChipState, chip)
                callback.invoke(chip.id)
            }
        }
    }
}
