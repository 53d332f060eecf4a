// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import at.apa.pdfwlclient.data.model.api.NewsIapSubscription
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.Json

/**
 * Stores the whole subscription list as one string field: the list is turned into JSON text with
 * the default Json instance, and that text is written or read as a plain string value.
 */
@OptIn(kotlinx.serialization.InternalSerializationApi::class)
object NewsIapSubscriptionListSerializer: KSerializer<List<NewsIapSubscription>> {

    /**
     * Uses the subscription class's serial name with two elements, id and type, both required
     * because the second addElement argument is false.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.NewsIapSubscription", null, 2).apply {
        addElement("id", false)
        addElement("type", false)
    }

    /**
     * Reads the string first and then parses it as a JSON array; malformed text raises a
     * SerializationException.
     */
    override fun deserialize(decoder: Decoder): List<NewsIapSubscription> {

        val encodedValue = decoder.decodeString()
        return Json.decodeFromString(ListSerializer(NewsIapSubscription.serializer()), encodedValue)
    }

    override fun serialize(encoder: Encoder, value: List<NewsIapSubscription>) {

        encoder.encodeString(Json.encodeToString(ListSerializer(NewsIapSubscription.serializer()), value))
    }

}
