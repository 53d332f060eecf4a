/*
 * Defines the sealed base type for statistic events and converts any event into a JSON tree. The
 * conversion uses a Json instance whose polymorphic module registers MpsStatisticEvent as a
 * subclass.
 */
package at.apa.quadano.data.model.statisticevent

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

/*
 * Base class for serializable statistic events.
 */
@Serializable
sealed class StatisticEvent {

    /**
     * Each subclass returns an event of the base type, so the result can be a different subclass
     * instance.
     */
    abstract fun normalize(): StatisticEvent

    /** Encodes this event as a JSON element. */
    fun toJson(): JsonElement =
        createJson().encodeToJsonElement(
            serializer = serializer(),
            this
        )

    companion object {

        // A new Json is built and configured on every call; the companion caches nothing.
        private fun createJson(): Json =
            Json {
                encodeDefaults = true
                // With encodeDefaults on, default-valued properties are still written, while
                // null-valued properties are left out.
                explicitNulls = false
                serializersModule =
                    SerializersModule {
                        polymorphic(StatisticEvent::class) {
                            subclass(
                                MpsStatisticEvent::class,
                                MpsStatisticEvent.serializer(),
                            )
                        }
                    }
            }
    }
}
