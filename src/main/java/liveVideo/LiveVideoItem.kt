/*
 * Holds one live video feed entry: guid, optional title, URLs, online flag and planned online and
 * offline times.
 */
package liveVideo

import java.time.ZonedDateTime

data class LiveVideoItem(
        val guid: String,
        val videoTitle: String?,
        val videoUrl: String?,
        val thumbnailUrl: String?,
        val isOnline: Boolean,
        val plannedOnlineDate: ZonedDateTime?,
        val plannedOfflineDate: ZonedDateTime?
)
