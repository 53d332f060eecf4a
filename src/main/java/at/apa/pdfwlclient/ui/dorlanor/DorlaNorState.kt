/*
 * Models a screen that is either still loading or ready, holding issue details, sections with
 * their view items, chips and pinned favourites. A ready state can find where a section starts in
 * one flat list.
 */
package at.apa.pdfwlclient.ui.dorlanor

import app.issue.ui.DorlaNorSectionChip
import app.issue.ui.DorlaNorSectionView

sealed class DorlaNorState {

    data object Loading : DorlaNorState()
    data class Ready(
        val issueName: String,
        val issueDate: String?,
        val issueLogo: String?,
        val scrollToSectionId: String?,
        val showLead: Boolean,
        val sectionsWithViews: List<DorlaNorSectionView>,
        val sectionChips: List<DorlaNorSectionChip>,
        val favouriteSectionPins: List<String>,
    ) : DorlaNorState() {
        // Flat list position of a section's header, counting every section header plus its view items
        fun getSectionOffset(sectionId: String): Int {
            // With sections A (2 items) and B (3 items), A gives 0 and B gives 3.
            var offset = 0
            sectionsWithViews.forEach { section ->
                if (section.sectionId == sectionId) return offset
                offset += (1 + section.viewItems.size)
            }
            // Returned for an unknown id or an empty list; a duplicate id resolves to its first
            // match.
            return -1
        }
    }
}
