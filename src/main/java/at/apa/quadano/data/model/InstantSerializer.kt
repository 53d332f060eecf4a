/*
 * Converts device-local date-times to and from UTC instant strings for kotlinx.serialization,
 * using the system default time zone in both directions, so a value round-trips unchanged only
 * while that zone stays the same.
 */
package at.apa.quadano.data.model

import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/** A local time stamp of this device sent as an ISO-8601 instant in UTC, e.g. 2026-12-15T21:40:00Z. */
object InstantSerializer : KSerializer<LocalDateTime> {
    override val descriptor = PrimitiveSerialDescriptor("at.apa.quadano.Instant", PrimitiveKind.STRING)

    /**
     * The local time is resolved in the current zone, so 22:40 local in a UTC+1 zone is written as
     * 21:40Z.
     */
    override fun serialize(encoder: Encoder, value: LocalDateTime) =
        encoder.encodeString(value.toInstant(TimeZone.currentSystemDefault()).toString())

    /**
     * Instant.parse throws on text that is not an ISO-8601 instant.
     */
    override fun deserialize(decoder: Decoder): LocalDateTime =
        Instant.parse(decoder.decodeString()).toLocalDateTime(TimeZone.currentSystemDefault())
}
