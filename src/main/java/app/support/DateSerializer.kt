// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import timber.log.Timber

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Stores a Date as one string in the pattern yyyy-MM-dd'T'HH:mm:ss.SSSXXX, for example
 * 2024-03-05T14:07:09.123+01:00, or with Z in place of the offset when it is zero.
 */
@OptIn(InternalSerializationApi::class)
object DateSerializer : KSerializer<Date> {

    /**
     * The descriptor is named java.util.Date and declares zero elements, so it describes a single
     * value rather than a structure.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("java.util.Date", null, 0)

    override fun serialize(encoder: Encoder, value: Date) {
        // A new SimpleDateFormat is built on each call because SimpleDateFormat is not
        // thread-safe; formatting uses the JVM default time zone.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
        encoder.encodeString(dateFormat.format(value))
    }

    override fun deserialize(decoder: Decoder): Date {
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
        val dateString = decoder.decodeString()
        timber.log.Timber.e("KotlinDateSerializer -> deserialize Date: $dateString")

        // A string that does not match the pattern makes parse throw ParseException.
        return dateFormat.parse(dateString)
    }
}
