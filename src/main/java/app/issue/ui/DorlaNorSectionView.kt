package app.issue.ui

/**
 * sectionType defaults to DorlaNorSection, and the other defaults match
 * DorlaNorSectionChip.
 */
data class DorlaNorSectionView(
    val sectionId: String,
    val title: String,
    val isPinned: Boolean = false,
    val firstPageId: String? = null,
    val viewItems: List<FeedRow>,
    val sectionType:SectionType = SectionType.DorlaNorSection,
    )
