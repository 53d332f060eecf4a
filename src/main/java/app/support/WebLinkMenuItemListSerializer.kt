// PluginGeneratedSerialDescriptor is internal to kotlinx.serialization
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.support

import at.apa.pdfwlclient.data.model.api.WebLinkMenuItem
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.json.Json

/**
 * Keeps the web-link menu list as one string field: the list is encoded to JSON text with the
 * default Json instance and written or read as a plain string.
 */
@OptIn(kotlinx.serialization.InternalSerializationApi::class)
object WebLinkMenuItemListSerializer: KSerializer<List<WebLinkMenuItem>> {

    /**
     * Declares four elements: title and url required, iconUrl and openInternal optional, as set by
     * the second addElement argument.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("at.apa.pdfwlclient.data.model.api.WebLinkMenuItem", null, 4).apply {
        addElement("title", false)
        addElement("url", false)
        addElement("iconUrl", true)
        addElement("openInternal", true)
    }

    /**
     * Parsing fails with a SerializationException on malformed text.
     */
    override fun deserialize(decoder: Decoder): List<WebLinkMenuItem> {

        val encodedValue = decoder.decodeString()
        return Json.decodeFromString(ListSerializer(WebLinkMenuItem.serializer()), encodedValue)
    }

    override fun serialize(encoder: Encoder, value: List<WebLinkMenuItem>) {

        encoder.encodeString(Json.encodeToString(ListSerializer(WebLinkMenuItem.serializer()), value))
    }

}
