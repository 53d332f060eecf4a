/*
 * Sealed share targets whose name comes from the wrapped TrackingKey or MpsParameter key.
 */
package app.support

sealed class ShareTarget(val name: String) {
    data class Sharing(private val key: TrackingKey) : ShareTarget(key.name)
    data class ShareLink(private val key: MpsParameter) : ShareTarget(key.name)
}
