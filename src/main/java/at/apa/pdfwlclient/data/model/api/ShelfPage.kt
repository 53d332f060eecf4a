/*
 * Paging data from a shelf reply; keys that are absent decode as page 0, size 0 and no next page.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ShelfPage(
    val number: Int = 0,
    val size: Int = 0,
    @SerialName("hasNext")
    val isHasNext: Boolean = false
)
