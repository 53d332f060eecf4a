/*
 * Decodes hand-written backend JSON into the app's API models with kotlinx.serialization and
 * checks the conversions the models perform: dates with and without a time of day, settings lists
 * that arrive as JSON text inside a string, zoned timestamps, defaults for missing fields, and the
 * fallback chain of error texts.
 */
package at.apa.pdfwlclient.data.model.api

import java.time.Instant
import java.time.LocalDate
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** The backend's JSON as the app reads it (lenient, unknown keys rejected). */
class BackendJsonTest {
    private val json = Json { isLenient = true }

    /**
     * Builds the smallest issue object the tests need, with the two date strings substituted in.
     */
    private fun issue(date: String, visible: String) = """{"issueId":"1","issueDate":"$date","visibleDate":"$visible","issueName":"Tagblatt",
        "firstPageThumbUrl":"t.jpg","mutation":{"name":"Tagblatt","shortcut":"TB"}}"""

    @Test
    fun issueDatesParseWithOrWithoutTimeOfDay() {
        // The visible date carries 23:30 on the 14th and must still decode to the 14th, so the
        // time of day is dropped rather than rolled into the next day.
        val issue = json.decodeFromString(IssueResponse.serializer(), issue("2026-12-15", "2026-12-14T23:30:00.000"))
        assertEquals(LocalDate.of(2026, 12, 15), issue.issueDate)
        assertEquals(LocalDate.of(2026, 12, 14), issue.visibleDate)
    }

    @Test
    fun clientSettingsListsSentAsJsonInAStringAreDecoded() {
        // Both settings values are strings that contain JSON arrays. The first weblink has no
        // openInternal key and is expected to read as true, while the second sets it to false.
        val wrapper = json.decodeFromString(ClientSettingsWrapper.serializer(), """{"applicationId":17,"platform":"ANDROID","clientVersion":8100,
            "settings":{"menu_weblinks":"[{\"title\":\"Impressum\",\"url\":\"https://localhost/i.html\"},{\"title\":\"Service\",\"url\":\"https://localhost/s.html\",\"openInternal\":false}]",
            "news_iap_subscriptions":"[{\"id\":\"tb_abo_monthly\",\"type\":\"news\"}]"}}""")
        val links = wrapper.settings.webLinksMenu!!
        assertEquals(listOf("Impressum", "Service"), links.map { it.title })
        assertEquals(listOf(true, false), links.map { it.openInternal })
        assertEquals(listOf(NewsIapSubscription("tb_abo_monthly", "news")), wrapper.settings.newsIapSubscriptions)
        // Encoding the decoded settings and decoding them again must give an equal object, so the
        // embedded lists are written back in a form the decoder accepts.
        assertEquals(wrapper.settings, json.decodeFromString(ClientSettings.serializer(), json.encodeToString(ClientSettings.serializer(), wrapper.settings)))
    }

    @Test
    fun deviceTimesKeepTheirZoneOffset() {
        // 10:00 at +01:00 and 09:00Z name the same instant, and the two decoded values are
        // expected to be equal.
        val device = json.decodeFromString(Device.serializer(), """{"id":"d1","registrationTime":"2026-12-15T10:00:00.000+01:00","freedaysExpiredTime":"2026-12-15T09:00:00.000Z"}""")
        assertEquals(Instant.parse("2026-12-15T09:00:00Z"), device.registrationTime!!.toInstant())
        assertEquals(device.registrationTime, device.freedaysExpiredTime)
    }

    @Test
    fun missingFeatureFlagsStayUnknownAndAuthorizationDefaultsToDenied() {
        val details = json.decodeFromString(IssueDetailsResponseWrapper.serializer(), """{"issue":${issue("2026-12-15", "2026-12-15")}}""")
        // The details JSON has no authorization field, and the flag must read as false.
        assertFalse(details.isAuthorized)
        val features = json.decodeFromString(ApplicationFeatures.serializer(), """{"powerSearchEnabled":true}""")
        // Only powerSearchEnabled is sent, and every other field must equal the constructor's
        // defaults.
        assertEquals(ApplicationFeatures(1L, isPowerSearchEnabled = true), features)
    }

    @Test
    fun errorBodiesGiveTheirDetailsAndFallBackToTheCodeForText() {
        val body = json.decodeFromString(ApiErrorResponse.serializer(), """{"error":"invalid_client_version","message":"too old",
            "details":[{"key":"client_version_update_url","message":"https://localhost/u.html"}]}""")
        // When a message is present, errorMessageString returns it.
        assertEquals("too old", body.errorMessageString)
        assertEquals("https://localhost/u.html", body.details!!.single { it.key == "client_version_update_url" }.message)
        // Without a message, the error code is the text; with neither, the text is an empty
        // string.
        assertEquals("forbidden_issue", ApiErrorResponse(error = "forbidden_issue").errorMessageString)
        assertEquals("", ApiErrorResponse().errorMessageString)
    }
}
