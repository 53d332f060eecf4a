/*
 * Holds one archive news item together with the issue and page it belongs to, as decoded from JSON
 * by kotlinx.serialization.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every property has a default, so absent JSON keys decode to 0, false or null; the key
 * "issuePurchased" fills isIssuePurchased, and the transient isReadable is skipped by
 * serialization, staying false after decoding until code sets it.
 */
@Serializable
class ArchiveArticle(
    var issueId: Int = 0,
    var issueDate: String? = null,
    var issueMutation: String? = null,
    var firstPageThumbUrl: String? = null,
    @SerialName("issuePurchased")
    var isIssuePurchased: Boolean = false,
    var issueTitle: String? = null,
    var mutationFlags: List<String>? = null,
    var newsItemHitCount: Int = 0,
    var newsItemId: Int = 0,
    var newsItemLength: Int = 0,
    var newsItemText: String? = null,
    var newsItemTitle: String? = null,
    var pageId: Int = 0,

    @Transient
    var isReadable: Boolean = false
)
