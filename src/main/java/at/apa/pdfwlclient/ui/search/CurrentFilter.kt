/*
 * Carries the search filter state (date bounds, period, regions and the chosen region shortcut)
 * across a Parcel with a hand-written Parcelable. A parcel holds no field names, so writeToParcel
 * and createFromParcel must handle the fields in exactly the same order and with matching types.
 */
package at.apa.pdfwlclient.ui.search

import android.os.Parcel
import android.os.Parcelable
import at.apa.pdfwlclient.data.model.api.Region
import java.time.LocalDate
import kotlinx.parcelize.parcelableCreator

data class CurrentFilter(
    val oldestPossibleDate: LocalDate,
    val searchPeriod: String,
    val dateFrom: LocalDate,
    val dateTo: LocalDate,
    val regions: List<Region>,
    val selectedRegionShortCut: String?,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeSerializable(oldestPossibleDate)
        dest.writeString(searchPeriod)
        dest.writeSerializable(dateFrom)
        dest.writeSerializable(dateTo)
        // Regions are stored as a count followed by each region's own parcel data, so Region's
        // creator must read back exactly what its writeToParcel wrote, or every later field is
        // misread.
        dest.writeInt(regions.count())
        regions.forEach {
            it.writeToParcel(dest, flags)
        }
        dest.writeString(selectedRegionShortCut)
    }

    companion object CREATOR : Parcelable.Creator<CurrentFilter> {
        override fun createFromParcel(parcel: Parcel): CurrentFilter {
            val oldestPossibleDate: LocalDate = parcel.readSerializable() as LocalDate
            // writeToParcel always writes a non-null searchPeriod, which is why it is asserted
            // non-null when the object is built below.
            val searchPeriod = parcel.readString()
            val dateFrom: LocalDate = parcel.readSerializable() as LocalDate
            val dateTo: LocalDate = parcel.readSerializable() as LocalDate

            val size = parcel.readInt()
            // A count of 0 gives the empty range 0..-1, so no regions are read and the list stays
            // empty.
            val regions: MutableList<Region> = mutableListOf()
            (0..(size - 1)).forEach { _ ->
                regions.add(parcelableCreator<Region>().createFromParcel(parcel))
            }

            val selectedRegionShortCut = parcel.readString()

            return CurrentFilter(
                oldestPossibleDate = oldestPossibleDate,
                searchPeriod = searchPeriod!!,
                dateFrom = dateFrom,
                dateTo = dateTo,
                regions = regions,
                selectedRegionShortCut = selectedRegionShortCut
            )
        }

        override fun newArray(size: Int): Array<CurrentFilter?> {
            return arrayOfNulls(size)
        }
    }
}
