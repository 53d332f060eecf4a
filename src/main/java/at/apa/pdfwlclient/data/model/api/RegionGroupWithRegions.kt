/*
 * Room fills this pair by loading a region group plus every Region whose regionGroupShortcut
 * column equals the group's shortcut.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegionGroupWithRegions(
    @Embedded val regionGroup: RegionGroup,
    @Relation(
        parentColumn = "shortcut",
        entityColumn = "regionGroupShortcut"
    )
    val regions: List<Region>
) : Parcelable
