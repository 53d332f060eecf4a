package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/** A most-read article of the region (top articles widget); issueDate is an ISO date. */
@Serializable
data class TopArticlesResponse(
    val issueId: Long,
    val issueDate: String,
    val issueMutation: String? = null,
    val issueName: String,
    val newsItemCustomKey: String? = null,
    val newsItemId: Long,
    val newsItemTitle: String,
    @Transient
    var isReadable: Boolean = false
)
