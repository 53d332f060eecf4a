/*
 * Describes one news ticker entry that can be passed between Android components as a Parcelable.
 * writeToParcel writes the eight strings and then layoutType, and CREATOR reads them back in that
 * same order.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NewsTickerItem(
    val title : String,
    val link : String,
    val description : String,
    val category : String,
    val pubDate : String,
    val imageUrl : String,
    val paidContentType : String,
    val guid : String,
    var layoutType : Int
) : Parcelable {
    override fun describeContents(): Int = 0

    /**
     * All eight fields are strings, so a write order that differs from createFromParcel would swap
     * values silently rather than fail.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(link)
        dest.writeString(description)
        dest.writeString(category)
        dest.writeString(pubDate)
        dest.writeString(imageUrl)
        dest.writeString(paidContentType)
        dest.writeString(guid)
        dest.writeInt(layoutType)
    }

    companion object CREATOR : Parcelable.Creator<NewsTickerItem> {
        override fun createFromParcel(parcel: Parcel): NewsTickerItem {
            // Every string is asserted non-null, so a null at any of these positions in the parcel
            // throws a NullPointerException during reading.
            return NewsTickerItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<NewsTickerItem?> {
            return arrayOfNulls(size)
        }
    }
}
