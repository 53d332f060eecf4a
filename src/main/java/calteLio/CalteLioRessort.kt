/*
 * Describes a ressort by its first page, navigation position and title, with a selection flag kept
 * outside equality.
 */
package calteLio

class CalteLioRessort (
        val firstPageId: String,
        val indexInNavigation: Int,
        val ressortTitle: String
){
    /**
     * Mutable UI state that equals, hashCode and toString leave out, so toggling it never changes
     * a ressort's identity or its hash-map slot.
     */
    var isSelected = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalteLioRessort) return false

        if (firstPageId != other.firstPageId) return false
        if (indexInNavigation != other.indexInNavigation) return false
        if (ressortTitle != other.ressortTitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = firstPageId.hashCode()
        result = 31 * result + indexInNavigation
        result = 31 * result + ressortTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "CalteLioRessort(firstPageId=$firstPageId, indexInNavigation=$indexInNavigation, ressortTitle=$ressortTitle)"
    }
}
