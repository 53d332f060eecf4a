/*
 * Checks the JSON that an MpsStatisticEvent serializes to.
 */
package at.apa.quadano.data.model.statisticevent

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class StatisticEventTest {
    @Test
    fun jsonCarriesDefaultsLeavesOutNullsAndSendsTheTimeAsAnInstant() {
        // A zoneless local time; the event turns it into an instant when it builds the JSON.
        val time = LocalDateTime(2026, 12, 15, 10, 30)
        val event = MpsStatisticEvent("app", "dev", "openIssue", timestamp = time).apply { issueId = "1006" }
        val json = event.toJson().jsonObject
        assertEquals("ANDROID", json["upPlatform"]!!.jsonPrimitive.content)
        // The expected value is converted with the device's own zone, so the test holds in any
        // time zone.
        assertEquals(time.toInstant(TimeZone.currentSystemDefault()).toString(), json["timestamp"]!!.jsonPrimitive.content)
        assertEquals("1006", json["issueId"]!!.jsonPrimitive.content)
        // articleId is never set and stays null, so its key is left out instead of being written
        // as null.
        assertFalse(json.containsKey("articleId"))
    }
}
