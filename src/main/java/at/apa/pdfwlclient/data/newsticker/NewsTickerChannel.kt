/*
 * Holds one news ticker channel with its items and ads, and can be passed between Android
 * components as a Parcelable. writeToParcel writes the scalar fields in a fixed order, then each
 * list as a count followed by its elements, and CREATOR reads everything back in exactly that
 * order, so the two methods must always change together.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
data class NewsTickerChannel (
    val guid: String,
    val title : String,
    val link : String,
    val authHeaderType : String? = null,
    val showPremiumIcon : Boolean,
    val showFreeIcon : Boolean,
    var newsTickerItemList : List<NewsTickerItem>,
    val ads : List<NewsTickerAd>,
) : Parcelable {

    override fun describeContents(): Int =  0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guid)
        dest.writeString(title)
        dest.writeString(link)
        // authHeaderType may be null; it is read back without the non-null assertion that the
        // first three strings get.
        dest.writeString(authHeaderType)
        // Booleans travel as ints, 1 for true and 0 for false; the reader treats any non-zero
        // value as true.
        dest.writeInt(if (showPremiumIcon) 1 else 0)
        dest.writeInt(if (showFreeIcon) 1 else 0)
        // The count prefix tells the reader how many elements follow; two items write 2 and then
        // two item blocks, back to back.
        dest.writeInt(newsTickerItemList.size)
        for ( item in newsTickerItemList) {
            item.writeToParcel(dest, flags)
        }
        dest.writeInt(ads.size)
        for ( ad in ads) {
            ad.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NewsTickerChannel> {
        override fun createFromParcel(parcel: Parcel): NewsTickerChannel {
            return NewsTickerChannel(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readInt() !=0,
                mutableListOf<NewsTickerItem>().apply {
                    // Reads exactly the number of items written before them; the ad count is read
                    // only after every item has been consumed, because the parcel is sequential.
                    repeat(parcel.readInt()) {
                        add(NewsTickerItem.CREATOR.createFromParcel(parcel))
                    }
                },
                mutableListOf<NewsTickerAd>().apply {
                    repeat(parcel.readInt()) {
                        add(NewsTickerAd.CREATOR.createFromParcel(parcel))
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<NewsTickerChannel?> {
            return arrayOfNulls(size)
        }
    }
}
