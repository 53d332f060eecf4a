package vendor

import app.privacy.VendorState
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment

/** The vendor decisions of the consent screen: each vendor with a switch starts refused; a checked switch grants it. */
object VendorListHelper {
    private val switchVendors = listOf(
        Vendor.Crashlytics, Vendor.Cxense, Vendor.Econda, Vendor.Firebase, Vendor.Mapp,
        Vendor.MpsAnalytics, Vendor.Oewa, Vendor.Ivw, Vendor.PianoAnalytics
    )

    fun getVendorList(fragment: PrivacyFragment): MutableList<VendorState> =
        switchVendors.mapTo(mutableListOf()) { VendorState(it, false) }

    /** Replaces the vendor's entry, so each vendor is decided once. */
    fun addVendor(list: MutableList<VendorState>, vendor: Vendor, enabled: Boolean) {
        list.removeAll { it.vendor == vendor }
        list.add(VendorState(vendor, enabled))
    }
}
