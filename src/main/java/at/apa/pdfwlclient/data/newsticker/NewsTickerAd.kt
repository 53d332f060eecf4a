package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/** An ad row of a news ticker channel: after item row position, height in dp, the ad unit to show. */
@Serializable
data class NewsTickerAd(
    val position: Int,
    val height: Int,
    val adUnitId: String
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeInt(height)
        dest.writeString(adUnitId)
    }

    companion object CREATOR : Parcelable.Creator<NewsTickerAd> {
        override fun createFromParcel(parcel: Parcel) = NewsTickerAd(parcel.readInt(), parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int): Array<NewsTickerAd?> = arrayOfNulls(size)
    }
}
