/*
 * Serializable funding entry pairing a platform with a URL, stored under a fixed serial name.
 */
package app.about.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.mikepenz.aboutlibraries.entity.Funding")
data class Funding(
    val platform: String,
    val url: String
)
