/*
 * Holds the timing splits of one issue, with one split per item id and stage pair.
 */
package app.support

data class MeasureItem(
    var issueId: String,
    var splitList: MutableMap<Pair<String, ImportStage>, ItemSplit> = mutableMapOf()
)
