package app.issues.adapter

/** Where an IssueItemAdapter shows its issues; decides the item layout and its size. */
enum class IssueAdapterType {
    GRIDSHELF, CALVITRA, ZALNOLOR, ISSUE_BOTTOMSHEET, SUBMUTATION_DIALOG, WIDGET_LATESTISSUES_PAGER, WIDGET_LATESTISSUES_LIST
}

/** How an issue tile is sized: by a fixed width or height, the hero variants for a highlighted first row. */
enum class IssueLayoutType { FIXED_WIDTH, FIXED_WIDTH_HERO, FIXED_HEIGHT, FIXED_HEIGHT_HERO }
