/*
 * Room stores region groups in a table keyed by shortcut, and they can also be serialized and
 * parceled, while isExpanded is kept only on the live object.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Parcelize
@Entity
data class RegionGroup(
    @PrimaryKey var shortcut: String,
    var name: String? = null
) : Parcelable {
    // UI state only: not stored, serialized or parceled
    @Ignore
    @Transient
    var isExpanded : Boolean = false

    /**
     * Equality uses only shortcut, the primary key, and hashCode matches it, so groups whose names
     * or isExpanded flags differ still count as one in sets and maps.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RegionGroup

        if (shortcut != other.shortcut) return false

        return true
    }

    override fun hashCode(): Int {
        return shortcut.hashCode()
    }
}
