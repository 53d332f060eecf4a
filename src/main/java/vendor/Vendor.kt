package vendor

import androidx.fragment.app.Fragment
import app.privacy.VendorState

/** The trackers and services the user grants or refuses on the privacy screen. */
enum class Vendor { Crashlytics, Cxense, Econda, Firebase, GoogleAds, Mapp, MpsAnalytics, Oewa, Ivw, PianoAnalytics, Weekli }

/** Builds the decisions of the native privacy screen: every tool it asks about, refused unless its switch is on. */
object VendorListHelper {
    private val ASKED = listOf(
        Vendor.Crashlytics, Vendor.Cxense, Vendor.Econda, Vendor.Firebase, Vendor.Mapp,
        Vendor.MpsAnalytics, Vendor.Oewa, Vendor.Ivw, Vendor.PianoAnalytics
    )

    fun getVendorList(fragment: Fragment): MutableList<VendorState> = ASKED.map { VendorState(it, false) }.toMutableList()

    fun addVendor(list: MutableList<VendorState>, vendor: Vendor, enabled: Boolean) {
        list.removeAll { it.vendor == vendor }
        list.add(VendorState(vendor, enabled))
    }
}
