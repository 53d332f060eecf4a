/*
 * Holds paging data for an archive result; JSON "hasNext" fills isHasNext, and any field missing
 * from the JSON defaults to false or zero.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ArchivePage(
    @SerialName("hasNext") var isHasNext: Boolean = false,
    var number: Int = 0,
    var size: Int = 0,
    var totalElements: Int = 0
)
