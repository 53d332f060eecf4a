/*
 * Holds one analytics event that kotlinx.serialization can serialize. It has three required
 * identifiers, a platform and a local timestamp that are filled in when the object is built, and
 * many nullable mutable fields that callers set afterwards. The timestamp is a LocalDateTime in
 * the system default zone and is serialized through InstantSerializer. normalize hands out an
 * independent copy, and toString gives a readable dump of the fields.
 */
package at.apa.quadano.data.model.statisticevent

import at.apa.quadano.data.model.InstantSerializer
import at.apa.quadano.data.model.Platform
import at.apa.quadano.data.model.PlatformDefaults
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.Serializable

/**
 * As a data class, equals and hashCode cover every constructor property, including the mutable
 * ones. Changing a field after storing the event in a hash-based collection changes its hash. The
 * timestamp default is evaluated at each construction, so two events built in different instants
 * differ.
 */
@Serializable
data class MpsStatisticEvent(
    val appKey:  String,
    val deviceId:  String,
    val eventName:  String,
    val upPlatform:  Platform = PlatformDefaults.defaultPlatform(),
    @Serializable(with = InstantSerializer::class) val timestamp:   LocalDateTime = Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()),
    var clientVersion: String? = null,
    var articleCharacterCount: Int? = null,
    var articleCID: String? = null,
    var articleId: String? = null,
    var articleTitle: String? = null,
    var articleChapter: String? = null,
    var caller: String? = null,
    var contentUrl: String? = null,
    var issueDate: String? = null,
    var issueId: String? = null,
    var issueMutation: String? = null,
    var issueName: String? = null,
    var pageChapter: String? = null,
    var pageCID: String? = null,
    var pageId: String? = null,
    var pageNr: String? = null,
    var pagePosition: String? = null,
    var retentionTime: Int? = null,
    var readingRate: Float? = null,
    var subissueDate: String? = null,
    var subissueId: String? = null,
    var subissueMutation: String? = null,
    var subissueName: String? = null,
    var upRegion: String? = null,
    var upLoggedIn: Boolean? = null,
    var upFreedaysActive: Boolean? = null,
    var widgetName: String? = null,

): StatisticEvent() {

    /**
     * Passes the same platform and current-time defaults as the primary constructor, leaving every
     * optional field null.
     */
    constructor(appKey: String, deviceId: String, eventName: String) : this(
        appKey,
        deviceId,
        eventName,
        PlatformDefaults.defaultPlatform(),
        Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    )

    override fun normalize(): MpsStatisticEvent {
        // The data-class copy keeps all property values, so setting a var on the result leaves
        // this instance unchanged.
        return copy()
    }

    // caller is not part of the string form
    override fun toString(): String {
        // The three required strings are quoted, and unset optional fields print as null.
        return "MpsStatisticEvent(appKey='$appKey', deviceId='$deviceId', eventName='$eventName', upPlatform=$upPlatform" +
            ", timestamp=$timestamp, clientVersion=$clientVersion, articleCharacterCount=$articleCharacterCount" +
            ", articleCID=$articleCID, articleId=$articleId, articleTitle=$articleTitle, articleChapter=$articleChapter" +
            ", contentUrl=$contentUrl, issueDate=$issueDate, issueId=$issueId, issueMutation=$issueMutation" +
            ", issueName=$issueName, pageChapter=$pageChapter, pageCID=$pageCID, pageId=$pageId, pageNr=$pageNr" +
            ", pagePosition=$pagePosition, retentionTime=$retentionTime, readingRate=$readingRate" +
            ", subissueDate=$subissueDate, subissueId=$subissueId, subissueMutation=$subissueMutation" +
            ", subissueName=$subissueName, upRegion=$upRegion, upLoggedIn=$upLoggedIn" +
            ", upFreedaysActive=$upFreedaysActive, widgetName=$widgetName)"
    }
}
