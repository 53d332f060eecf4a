/*
 * Lazy-list item content for the section chip row: item i draws chips[i] as one chip wired to the
 * callback.
 */
package at.apa.pdfwlclient.ui.dorlanor

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.issue.ui.DorlaNorSectionChip

class LazyChipItem(
    private val chips: List<DorlaNorSectionChip>,
    private val selectedChip: DorlaNorSectionChip,
    private val callback: (DorlaNorSectionChip) -> Unit
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(it: LazyItemScope, i: Int) {
        val chip: DorlaNorSectionChip = chips.get(i)
        // Selection compares titles, not identity, so any chip sharing the selected chip's title
        // also shows as selected.
        SingleChip(
            chip = chip,
            isSelected = selectedChip.title == chip.title,
            chipClicked = callback
        )
    }
}
