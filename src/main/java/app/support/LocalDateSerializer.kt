// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object LocalDateSerializer : KSerializer<LocalDate> {

    /**
     * A descriptor with no elements, used by serialize to open and close an empty structure.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("java.time.LocalDate", null, 0)

    /**
     * The date part is required, and the time parts in brackets are optional. Missing hour, minute
     * or second default to 0, so a date-only string parses as midnight.
     */
    private val dateFormatter = DateTimeFormatterBuilder()
        .appendPattern("yyyy-MM-dd[[\'T\'][HH][:mm][:ss][.SSS][z]]")
        .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
        .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
        .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
        .toFormatter()

    override fun deserialize(decoder: Decoder): LocalDate {
        // atZone keeps the parsed local fields, so the result is the date written in the string;
        // zone text in the input does not shift it, because LocalDateTime ignores it.
        return LocalDateTime.parse(decoder.decodeString(), dateFormatter).atZone(ZoneId.of("Europe/Vienna")).toLocalDate()
    }

    // Encodes the date as an empty structure
    override fun serialize(encoder: Encoder, value: LocalDate) {
        encoder.beginStructure(descriptor).endStructure(descriptor)
    }
}
