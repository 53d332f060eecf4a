package at.apa.quadano.data.model

import kotlinx.serialization.Serializable

/** The platform a statistic event comes from. */
@Serializable
enum class Platform { ANDROID, IOS, WEB }

object PlatformDefaults {
    fun defaultPlatform(): Platform = Platform.ANDROID
}
