/*
 * Wraps ArchiveCriteria with paging; by default it asks for page 0 with size 1, and the criteria
 * may stay null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ArchiveCriteriaRequest(
    var page: Int = 0,
    var size: Int = 1,
    @SerialName("criteria")
    var archiveCriteria: ArchiveCriteria? = null,
)
