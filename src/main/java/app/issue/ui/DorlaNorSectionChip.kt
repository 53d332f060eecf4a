/*
 * Section chip data; unless given, a chip is unpinned with no firstPageId.
 */
package app.issue.ui

data class DorlaNorSectionChip(
    val id: String,
    val title: String,
    val isPinned: Boolean = false,
    val firstPageId: String? = null,
)
