/*
 * Holds one timed split of an import stage for an item, with start and end times in milliseconds,
 * and compares by value over all four fields.
 */
package app.support

class ItemSplit(private val splitType: ImportStage, private val itemId: String, val startSplitInMs: Long = 0, var endSplitInMs: Long = 0) {
    override fun toString(): String {
        return "Split(splitType=$splitType, itemId=$itemId, startSplitInMs=$startSplitInMs, endSplitInMs=$endSplitInMs)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemSplit) return false
        if (splitType != other.splitType) return false
        if (itemId != other.itemId) return false
        if (startSplitInMs != other.startSplitInMs) return false
        if (endSplitInMs != other.endSplitInMs) return false

        return true
    }

    /**
     * endSplitInMs is mutable yet part of equals and hashCode. Changing it while the object sits
     * in a HashSet or serves as a HashMap key leaves it filed under its old hash.
     */
    override fun hashCode(): Int {
        var result = splitType.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + startSplitInMs.hashCode()
        result = 31 * result + endSplitInMs.hashCode()
        return result
    }


}
