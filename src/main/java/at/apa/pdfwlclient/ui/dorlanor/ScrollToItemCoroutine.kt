/*
 * Scrolls the list straight to the offset ready reports for the given section id, with no header
 * adjustment or pixel offset.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

internal class ScrollToItemCoroutine(
    private val ready: DorlaNorState.Ready,
    private val sectionId: String,
    private val listState: LazyListState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val index: Int = ready.getSectionOffset(sectionId = sectionId)
        listState.scrollToItem(index = index)
    }
}
