/*
 * Holds a page's ids, mutable thumbnail URL, thumbnail scale and its navigation, subissue and
 * chapter positions.
 */
package calteLio

data class CalteLioPage(
        val pageId: String,
        val number: String,
        var thumbnailUrl: String,
        val isLastPageInSubissue: Boolean,
        val indexInNavigation: Int,
        val indexInSubissue: Int,
        val chapterIndex: Int,
        val thumbnailScaleFactor: Double
)
