package at.apa.pdfwlclient.data.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * A push message as received from Firebase or raised by a background download; pushType
 * ("PUSHTYPE_ISSUEPUSH", "PUSHTYPE_NEWS", ...) decides how it is shown and opened.
 */
@Parcelize
data class Push(
    val message: String = "",
    val issueId: String = "",
    val image: String = "",
    val weblinkUrl: String = "",
    val notificationManagerId: Int = 0,
    val pagePosition: Int = -1,
    val mutationShortCut: String = "",
    val issueDate: String = "",
    val newsTickerChannelId: String = "",
    val newsTickerItemId: String = "",
    var pushType: String = ""
) : Parcelable {

    /** A push without a link (a finished background download). */
    constructor(message: String, issueId: String, image: String, weblinkUrl: String?, notificationManagerId: Int, pagePosition: Int) :
        this(message, issueId, image, weblinkUrl ?: "", notificationManagerId, pagePosition, "")
}
