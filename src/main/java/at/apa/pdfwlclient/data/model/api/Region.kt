/*
 * Region that kotlinx serialization reads from JSON, where the key shortcut maps to shortCut, that
 * Room stores as an entity keyed by shortCut, and that Parcelize passes between Android
 * components, so a field change reaches all three.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
@Entity
data class Region(
    @PrimaryKey
    @SerialName("shortcut")
    var shortCut: String,
    var name: String? = null,
    @ColumnInfo(name = "defaultRegion")
    @SerialName("defaultRegion")
    var isDefaultRegion: Boolean = false,
    @ColumnInfo(name = "selected")
    var isSelected: Boolean = false,
    var regionGroupShortcut: String? = null
) : Parcelable {
    // Serialized, but neither stored by Room nor parcelled, and not part of equals/hashCode/toString/copy
    @Ignore
    var regionGroups: List<RegionGroup>? = null

    /**
     * Compares the five constructor fields one by one, so two regions with the same shortCut but
     * different isSelected values count as unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Region) return false

        if (shortCut != other.shortCut) return false
        if (name != other.name) return false
        if (isDefaultRegion != other.isDefaultRegion) return false
        if (isSelected != other.isSelected) return false
        if (regionGroupShortcut != other.regionGroupShortcut) return false

        return true
    }

    /**
     * Folds the same five fields as equals with the usual multiplier of 31, so equal regions hash
     * alike; a null name or regionGroupShortcut adds 0.
     */
    override fun hashCode(): Int {
        var result = shortCut.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + isDefaultRegion.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + (regionGroupShortcut?.hashCode() ?: 0)
        return result
    }
}
